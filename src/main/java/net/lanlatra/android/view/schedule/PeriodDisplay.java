package net.lanlatra.android.view.schedule;

import net.lanlatra.android.model.Period;

/**
 * A period display provides an enabled flag, a label for each Period, and getMinValue2 and
 * getMaxValue2.
 */
public interface PeriodDisplay {
	public void setPeriodEnabled(boolean enabled);
	public String getPeriodLabel(Period period);
	public int getMinValue2();
	public int getMaxValue2();
}

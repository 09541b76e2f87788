package net.lanlatra.android.view.schedule;

import net.lanlatra.android.model.Period;

/**
 * A period display provides an enabled flag, a label for each Period, getMinValue2 and the
 * width of the display, which the temperature drawer spans.
 */
public interface PeriodDisplay {
	public void setPeriodEnabled(boolean enabled);
	public String getPeriodLabel(Period period);
	public int getMinValue2();
	public int getDisplayWidth();
}

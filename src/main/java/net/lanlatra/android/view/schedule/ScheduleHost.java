package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.TutorialPopup;

/**
 * Value bounds and step are whole numbers in this interface.
 */
public interface ScheduleHost
{
    public abstract void clearSelection();
	public abstract int getMaxValue();
	public abstract int getMinValue();
    public abstract boolean isLocked();
	public abstract void setSelection(TutorialPopup tutorialpopup);
	public abstract int getStep();
}

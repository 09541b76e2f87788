package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.TutorialPopup;

/**
 * Editor sizes (in pixels) and step are whole numbers in this interface.
 */
public interface ScheduleHost
{
    public abstract void clearTips();
	public abstract int getEditorHeight();
	public abstract int getEditorWidth();
    public abstract boolean isLocked();
	public abstract void addTip(TutorialPopup tip);
	public abstract int getStep();
}

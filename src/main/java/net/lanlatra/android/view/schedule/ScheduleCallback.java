/*
 * Receives reset events and period changes for a uuid, and supplies a count.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.model.Period;

public interface ScheduleCallback
{
    public abstract int getCount();
    public abstract void onReset();

    public abstract void onScheduleChanged(String uuid, Period period, int i, int j);
}

/*
 * Runs the seven-day schedule's showHomeTip on its day check view, with the pointer on the left
 * side.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.PointerSide;

class SevenDayLeftSwipeTask
    implements Runnable
{
    final SevenDaySchedule schedule;

    @Override
    public void run()
    {
        schedule.showHomeTip(schedule.dayCheck, PointerSide.LEFT);
    }

    SevenDayLeftSwipeTask(SevenDaySchedule sevenDaySchedule)
    {
        schedule = sevenDaySchedule;
    }
}

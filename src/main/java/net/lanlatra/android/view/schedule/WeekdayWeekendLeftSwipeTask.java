/*
 * Runs the weekday/weekend schedule's showHomeTip on its weekday check view, with the pointer on
 * the left side.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.PointerSide;

class WeekdayWeekendLeftSwipeTask
    implements Runnable
{
    final WeekdayWeekendSchedule schedule;

    @Override
    public void run()
    {
        schedule.showHomeTip(schedule.weekdayCheck, PointerSide.LEFT);
    }

    WeekdayWeekendLeftSwipeTask(WeekdayWeekendSchedule weekdayWeekendSchedule)
    {
        schedule = weekdayWeekendSchedule;
    }
}

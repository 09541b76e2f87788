/*
 * Runs the weekday/weekend schedule's showHomeTip on its weekend check view, with the pointer on
 * the left side.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.PointerSide;

class WeekdayWeekendSecondLeftSwipeTask
    implements Runnable
{
    final WeekdayWeekendSchedule schedule;

    @Override
    public void run()
    {
        schedule.showHomeTip(schedule.weekendCheck, PointerSide.LEFT);
    }

    WeekdayWeekendSecondLeftSwipeTask(WeekdayWeekendSchedule weekdayWeekendSchedule)
    {
        schedule = weekdayWeekendSchedule;
    }
}

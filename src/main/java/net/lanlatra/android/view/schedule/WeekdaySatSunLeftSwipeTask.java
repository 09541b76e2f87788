/*
 * Runs the weekday/Saturday/Sunday schedule's showHomeTip on its weekday check view, with the
 * pointer on the left side.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.PointerSide;

class WeekdaySatSunLeftSwipeTask
    implements Runnable
{
    final WeekdaySatSunSchedule schedule;

    @Override
    public void run()
    {
        schedule.showHomeTip(schedule.weekdayCheck, PointerSide.LEFT);
    }

    WeekdaySatSunLeftSwipeTask(WeekdaySatSunSchedule weekdaySatSunSchedule)
    {
        schedule = weekdaySatSunSchedule;
    }
}

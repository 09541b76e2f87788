/*
 * Runs the weekday/Saturday/Sunday schedule's showHomeTip on its Saturday check view, with the
 * pointer on the left side.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.PointerSide;

class WeekdaySatSunSecondLeftSwipeTask
    implements Runnable
{
    final WeekdaySatSunSchedule schedule;

    @Override
    public void run()
    {
        schedule.showHomeTip(schedule.saturdayCheck, PointerSide.LEFT);
    }

    WeekdaySatSunSecondLeftSwipeTask(WeekdaySatSunSchedule weekdaySatSunSchedule)
    {
        schedule = weekdaySatSunSchedule;
    }
}

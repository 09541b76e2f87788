/*
 * Runs the weekday/Saturday/Sunday schedule's showHomeTip on its Sunday check view, with the
 * pointer on the left side.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.widget.PointerSide;

class WeekdaySatSunThirdLeftSwipeTask
    implements Runnable
{
    final WeekdaySatSunSchedule schedule;

    @Override
    public void run()
    {
        schedule.showHomeTip(schedule.sundayCheck, PointerSide.LEFT);
    }

    WeekdaySatSunThirdLeftSwipeTask(WeekdaySatSunSchedule weekdaySatSunSchedule)
    {
        schedule = weekdaySatSunSchedule;
    }
}

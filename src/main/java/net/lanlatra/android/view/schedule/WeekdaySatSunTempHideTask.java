/*
 * Hides the temperature display of the weekday day schedule inside the weekday/Saturday/Sunday
 * schedule.
 */
package net.lanlatra.android.view.schedule;

class WeekdaySatSunTempHideTask
    implements Runnable
{
    final WeekdaySatSunSchedule schedule;

    @Override
    public void run()
    {
        schedule.weekdaySchedule.hideTemperature();
    }

    WeekdaySatSunTempHideTask(WeekdaySatSunSchedule weekdaySatSunSchedule)
    {
        schedule = weekdaySatSunSchedule;
    }
}

/*
 * Hides the temperature display of the Saturday day schedule inside the weekday/Saturday/Sunday
 * schedule.
 */
package net.lanlatra.android.view.schedule;

class WeekdaySatSunSecondTempHideTask
    implements Runnable
{
    final WeekdaySatSunSchedule schedule;

    @Override
    public void run()
    {
        schedule.saturdaySchedule.hideTemperature();
    }

    WeekdaySatSunSecondTempHideTask(WeekdaySatSunSchedule weekdaySatSunSchedule)
    {
        schedule = weekdaySatSunSchedule;
    }
}

/*
 * Hides the temperature display of the Sunday day schedule inside the weekday/Saturday/Sunday
 * schedule.
 */
package net.lanlatra.android.view.schedule;

class WeekdaySatSunThirdTempHideTask
    implements Runnable
{
    final WeekdaySatSunSchedule schedule;

    @Override
    public void run()
    {
        schedule.sundaySchedule.hideTemperature();
    }

    WeekdaySatSunThirdTempHideTask(WeekdaySatSunSchedule weekdaySatSunSchedule)
    {
        schedule = weekdaySatSunSchedule;
    }
}

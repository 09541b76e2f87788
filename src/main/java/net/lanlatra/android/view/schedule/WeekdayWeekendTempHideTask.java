/*
 * Hides the temperature display of the weekday day schedule inside the weekday/weekend schedule.
 */
package net.lanlatra.android.view.schedule;

class WeekdayWeekendTempHideTask
    implements Runnable
{
    final WeekdayWeekendSchedule schedule;

    @Override
    public void run()
    {
        schedule.weekdaySchedule.hideTemperature();
    }

    WeekdayWeekendTempHideTask(WeekdayWeekendSchedule weekdayWeekendSchedule)
    {
        schedule = weekdayWeekendSchedule;
    }
}

/*
 * Hides the temperature display of the weekend day schedule inside the weekday/weekend schedule
 * when run.
 */
package net.lanlatra.android.view.schedule;

class WeekdayWeekendSecondTempHideTask
    implements Runnable
{
    final WeekdayWeekendSchedule schedule;

    @Override
    public void run()
    {
        schedule.weekendSchedule.hideTemperature();
    }

    WeekdayWeekendSecondTempHideTask(WeekdayWeekendSchedule weekdayWeekendSchedule)
    {
        schedule = weekdayWeekendSchedule;
    }
}

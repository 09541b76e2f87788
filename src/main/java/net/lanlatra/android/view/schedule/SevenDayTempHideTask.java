/*
 * Hides the temperature display of the seven-day schedule's day schedule when run.
 */
package net.lanlatra.android.view.schedule;

class SevenDayTempHideTask
    implements Runnable
{
    final SevenDaySchedule schedule;

    @Override
    public void run()
    {
        schedule.daySchedule.hideTemperature();
    }

    SevenDayTempHideTask(SevenDaySchedule sevenDaySchedule)
    {
        schedule = sevenDaySchedule;
    }
}

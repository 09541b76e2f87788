/*
 * Callback for applying a DaySchedule to a given Period.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.model.Period;

public interface PeriodScheduleListener {
  void applyDaySchedule(Period period, DaySchedule daySchedule);
}

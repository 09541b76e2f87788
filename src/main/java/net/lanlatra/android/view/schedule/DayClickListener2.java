package net.lanlatra.android.view.schedule;

import android.view.View;

/**
 * Clicking saves the schedule.
 */
class DayClickListener2 implements View.OnClickListener {
  final AbstractSchedule schedule;

  DayClickListener2(AbstractSchedule schedule) {
    this.schedule = schedule;
  }


  @Override
  public void onClick(View v) {
    schedule.saveSchedule();
  }
}

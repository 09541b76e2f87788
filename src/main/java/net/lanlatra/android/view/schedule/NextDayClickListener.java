/*
 * Click handler that calls the schedule's nextDay on every click, ignoring the clicked view.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class NextDayClickListener implements View.OnClickListener {
  final AdvancedSchedule schedule;

  NextDayClickListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(View view) {
    schedule.nextDay();
  }
}

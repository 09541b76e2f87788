/*
 * Click handler that calls the schedule's previousDay on every click, whichever view was clicked.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class PreviousDayClickListener implements View.OnClickListener {
  final AdvancedSchedule schedule;

  PreviousDayClickListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(View view) {
    schedule.previousDay();
  }
}

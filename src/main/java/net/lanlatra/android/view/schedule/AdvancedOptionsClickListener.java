/*
 * Click handler that calls the schedule's openAdvancedOptions on every click, whichever view was
 * clicked.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class AdvancedOptionsClickListener implements View.OnClickListener {
  final AdvancedSchedule schedule;

  AdvancedOptionsClickListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(View v) {
    schedule.openAdvancedOptions();
  }
}

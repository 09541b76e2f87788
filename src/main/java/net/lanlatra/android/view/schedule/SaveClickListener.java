/*
 * Forwards a click on its view to saveSchedule of the schedule screen given at construction.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

/**
 * Clicking saves the schedule.
 */
class SaveClickListener implements View.OnClickListener {
  final AbstractSchedule schedule;

  SaveClickListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }


  @Override
  public void onClick(View v) {
    schedule.saveSchedule();
  }
}

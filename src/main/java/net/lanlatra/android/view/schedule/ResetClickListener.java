/*
 * Click handler that calls the schedule's animateClose on every click, ignoring the clicked view.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
  final AbstractSchedule schedule;

  ResetClickListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(View v) {
    schedule.animateClose();
  }
}

/*
 * Click handler that calls the schedule's goToNextScreen on every click, ignoring the clicked
 * view.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
  final AbstractSchedule schedule;

  CopyClickListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(View v) {
    schedule.goToNextScreen();
  }
}

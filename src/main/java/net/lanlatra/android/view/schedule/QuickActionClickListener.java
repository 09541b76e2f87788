/*
 * Click handler that refreshes the schedule's axis on every click, ignoring the clicked view.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class QuickActionClickListener implements View.OnClickListener {
  final AbstractSchedule schedule;

  QuickActionClickListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(View v) {
    schedule.axis.refresh();
  }
}

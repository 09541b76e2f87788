/*
 * Dialog button handler that calls the schedule's applyAndClose for any button, ignoring both the
 * dialog and the button index.
 */
package net.lanlatra.android.view.schedule;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
  final AdvancedSchedule schedule;

  DialogConfirmListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    schedule.applyAndClose();
  }
}

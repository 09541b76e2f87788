/*
 * Dialog button handler that resets the schedule to its defaults and only then applies and closes
 * it, so the applied state is the reset one.
 */
package net.lanlatra.android.view.schedule;

import android.content.DialogInterface;

class DialogResetConfirmListener implements DialogInterface.OnClickListener {
  final AdvancedSchedule schedule;

  DialogResetConfirmListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    schedule.resetToDefaults();
    schedule.applyAndClose();
  }

}

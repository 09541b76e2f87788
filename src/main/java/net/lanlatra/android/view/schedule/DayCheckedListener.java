/*
 * Ties one day's check box to its DaySchedule: each change of checked state enables or disables
 * that day first, then passes the button to the schedule's tutorial step check.
 */
package net.lanlatra.android.view.schedule;

import android.widget.CompoundButton;

class DayCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final AbstractSchedule schedule;
  final DaySchedule daySchedule;

  DayCheckedListener(AbstractSchedule schedule, DaySchedule daySchedule) {
    this.schedule = schedule;
    this.daySchedule = daySchedule;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    daySchedule.setEnabled(isChecked);
    schedule.checkTutorialStep(button);
  }
}

package net.lanlatra.android.appwidget;

import android.content.DialogInterface;

// cancels the running thermostat lookup task when the dialog is canceled
class ThermostatDialogCancelListener implements DialogInterface.OnCancelListener {
  final ThermostatWidgetConfigure activity;
  ThermostatDialogCancelListener(ThermostatWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // cancel(false) lets a fetch already running finish. showThermostats then drops its result
    // because isCancelled is true.
    if (activity.lookupTask != null) { activity.lookupTask.cancel(false); }
  }
}

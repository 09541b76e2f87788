package net.lanlatra.android.appwidget;

import android.content.DialogInterface;

// cancels the running location lookup task when the dialog is canceled
class LocationDialogCancelListener implements DialogInterface.OnCancelListener {
  final LocationWidgetConfigure activity;
  LocationDialogCancelListener(LocationWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    if (activity.lookupTask != null) {
      // cancel(false) lets a fetch already running finish. showLocations then drops its result
      // because isCancelled is true.
      activity.lookupTask.cancel(false);
    }
  }
}

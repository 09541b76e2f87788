/*
 * Handles a tap on a row of a list dialog. The row's adapter item is the key into the activity's
 * locations map, and that entry becomes the selection before useSelectedLocation runs.
 */
package net.lanlatra.android.appwidget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.lanlatra.android.appwidget.model.SimpleLocation;

class LocationItemListener implements DialogInterface.OnClickListener {
  final LocationWidgetConfigure activity;
  LocationItemListener(LocationWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AlertDialog adlg = (AlertDialog)dialog;
    String locName = (String) adlg.getListView().getAdapter().getItem(which);
    SimpleLocation sl = activity.locations.get(locName);
    // If the key is missing, the previous id and name are kept and useSelectedLocation still runs.
    if (sl != null) {
      activity.locationId = sl.getId();
      activity.locationName = sl.getName();
    }
    activity.useSelectedLocation();
  }
}

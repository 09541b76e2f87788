/*
 * Handles a tap on a row of a list dialog. The row's adapter item is used as the key into the
 * activity's thermostats map, where it may be a bare name or a "name - uuid" form. That entry's
 * UUID and name become the selection before useSelectedThermostat runs.
 */
package net.lanlatra.android.appwidget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.lanlatra.android.appwidget.model.SimpleThermostat;

class ThermostatItemListener implements DialogInterface.OnClickListener {
  final ThermostatWidgetConfigure activity;
  ThermostatItemListener(ThermostatWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AlertDialog adlg = (AlertDialog)dialog;
    String thermostatKey = (String) adlg.getListView().getAdapter().getItem(which);
    SimpleThermostat st = activity.thermostats.get(thermostatKey);
    // If the key is missing, the previous id and name are kept and useSelectedThermostat still
    // runs.
    if (st != null) {
      activity.thermostatId = st.getUUID();
      activity.thermostatName = st.getName();
    }
    activity.useSelectedThermostat();
  }
}

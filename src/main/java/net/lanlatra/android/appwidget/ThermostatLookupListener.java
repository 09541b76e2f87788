/*
 * Any click on the view it is attached to makes the thermostat configure activity show dialog 503.
 */
package net.lanlatra.android.appwidget;

import android.view.View;

class ThermostatLookupListener implements View.OnClickListener {
  final ThermostatWidgetConfigure activity;
  ThermostatLookupListener(ThermostatWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(View v) {
    activity.showDialog(503);
  }
}

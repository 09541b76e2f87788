/*
 * Forwards every click on the view it is attached to to
 * ThermostatWidgetConfigure.cancelConfiguration, with nothing else done.
 */
package net.lanlatra.android.appwidget;

import android.view.View;

class ThermostatCancelListener implements View.OnClickListener {
  final ThermostatWidgetConfigure activity;
  ThermostatCancelListener(ThermostatWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(View v) {
    activity.cancelConfiguration();
  }
}

/*
 * Opens the thermostat wifi connection screen from the start AP activity. The intent is passed to
 * that activity's launch method rather than started directly.
 */
package net.lanlatra.android.lux;

import android.content.Intent;
import android.view.View;

import net.lanlatra.android.view.provisioning.ConnectToThermostatWifiActivity;

/**
 * Click listener that moves from StartAPActivity to ConnectToThermostatWifiActivity.
 */
class StartApClickListener implements View.OnClickListener {
    final StartAPActivity activity;

    StartApClickListener(StartAPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ConnectToThermostatWifiActivity.class);
        activity.launch(intent);
    }
}

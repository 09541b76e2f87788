package net.lanlatra.android.lux;

import android.content.Intent;
import android.view.View;

import net.lanlatra.android.view.provisioning.ConnectToThermostatWifiActivity;

/**
 * Moves on to ConnectToThermostatWifiActivity with launch, so no result comes back here.
 */
class OnConnectClickListener implements View.OnClickListener {
    final ConfirmAPActivity activity;

    OnConnectClickListener(ConfirmAPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ConnectToThermostatWifiActivity.class);
        activity.launch(intent);
    }
}

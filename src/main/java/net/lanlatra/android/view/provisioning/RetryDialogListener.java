/*
 * Positive button of dialog 88882, which is shown after the location permission is refused; it
 * calls openAppSettings on ConnectToThermostatWifiActivity.
 */
package net.lanlatra.android.view.provisioning;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

    final ConnectToThermostatWifiActivity activity;

    RetryDialogListener(ConnectToThermostatWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
    }
}

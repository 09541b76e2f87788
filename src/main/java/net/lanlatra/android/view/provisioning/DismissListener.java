/*
 * Dialog button handler that finishes ConnectToThermostatWifiActivity, which uses it for each
 * dialog's cancel button and for the error dialog's OK.
 */
package net.lanlatra.android.view.provisioning;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final ConnectToThermostatWifiActivity activity;

    DismissListener(ConnectToThermostatWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

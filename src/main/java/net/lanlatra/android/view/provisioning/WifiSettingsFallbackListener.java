/*
 * Opens the system Wi-Fi settings from ConnectToThermostatWifiActivity. If no activity handles
 * that intent, it logs the error and runs proceedIfWifiReady at once, so the flow can still move
 * on without the settings screen.
 */
package net.lanlatra.android.view.provisioning;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import net.lanlatra.android.DebugLog;

class WifiSettingsFallbackListener implements View.OnClickListener {

    final ConnectToThermostatWifiActivity activity;

    WifiSettingsFallbackListener(ConnectToThermostatWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // No Wi-Fi settings screen available, continue without it

            DebugLog.logDebugWithError(ConnectToThermostatWifiActivity.TAG,
                    "Unable to launch WiFi Settings Activity. Running in an emulator?", e);
            activity.proceedIfWifiReady();
        }
    }
}

/*
 * Opens the system Wi-Fi settings but leaves CheckWifiConnectionActivity open, so its checks start
 * again in onResume when the user returns.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenWifiSettingsListener implements View.OnClickListener {

    final CheckWifiConnectionActivity activity;

    OpenWifiSettingsListener(CheckWifiConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.launch(intent);
    }
}

/*
 * Handles the "get closer" button. It restarts the flow's Wi-Fi scanner by calling its onStart,
 * then opens the flow's select-Wi-Fi screen for a result with request code 2530.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Intent;
import android.view.View;

import net.lanlatra.android.services.WifiMonitor;

class ResetWifiListener implements View.OnClickListener {

    final WifiNetworkNotFoundActivity activity;

    ResetWifiListener(WifiNetworkNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //      Reset Wi-Fi scanner
        WifiMonitor scanner = activity.getAppProvider().getThemeConfig().getProvisioning().getService();
        scanner.onStart();

        Intent selectWifiIntent = activity.getAppProvider().getThemeConfig().getProvisioning().createSelectWifiIntent();
        activity.launchForResult(selectWifiIntent, 2530);
    }
}

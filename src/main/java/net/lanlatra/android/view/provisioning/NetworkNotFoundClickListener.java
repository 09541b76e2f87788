/*
 * On a tap, opens the network-not-found screen for a result, using the Wi-Fi selection activity as
 * the intent's context.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Intent;
import android.view.View;

class NetworkNotFoundClickListener implements View.OnClickListener {
    final SelectWifiActivity activity;

    NetworkNotFoundClickListener(SelectWifiActivity selectWifiActivity) {
        this.activity = selectWifiActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.launchForResult(new Intent(this.activity, WifiNetworkNotFoundActivity.class), 2530);
    }
}

/*
 * Feeds Wi-Fi monitor events into the network selection screen. A change marks the list as
 * loading, and a scan result replaces the list contents. An SSID change opens the connection error
 * screen and closes this one.
 */
package net.lanlatra.android.view.provisioning;

import java.util.List;

import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.services.WifiListener;

class WifiScanListener implements WifiListener {
    final SelectWifiActivity activity;

    WifiScanListener(SelectWifiActivity selectWifiActivity) {
        this.activity = selectWifiActivity;
    }

    @Override
    public void onChange() {
        this.activity.setLoaded(false);
    }

    @Override
    public void onNetworksFound(List<WifiNetwork> networks) {
        this.activity.setLoaded(true);
        // Clearing first means each scan replaces the earlier list rather than adding to it.
        this.activity.wifiAdapter.clear();
        for (WifiNetwork wifiNetwork : networks) {
            this.activity.wifiAdapter.add(wifiNetwork);
        }
        this.activity.wifiList.invalidate();
    }

    @Override
    public void onSsidChanged(String newSsid) {
        this.activity.launch(this.activity.flow.createConnectionErrorIntent());
        this.activity.finish();
    }
}

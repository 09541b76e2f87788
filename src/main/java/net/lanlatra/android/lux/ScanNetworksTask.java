package net.lanlatra.android.lux;

import android.os.AsyncTask;

import java.util.List;

import net.lanlatra.android.model.WifiNetwork;

/**
 * Async task which fetches network list.
 */
class ScanNetworksTask extends AsyncTask<String, Void, List<WifiNetwork>> {

    final ApModeCallbacks owner;

    ScanNetworksTask(ApModeCallbacks owner) {
        this.owner = owner;
    }

    @Override
    protected List<WifiNetwork> doInBackground(String... params) {
        List<WifiNetwork> result = null;
        if (owner.provisioner.getWifiConnector() != null) {
            // the device name is the thermostat's MAC address; scan only once it is known
            String macAddress = owner.provisioner.getWifiConnector().getMacAddress();
            if (macAddress != null) {
                owner.provisioner.setDeviceName(macAddress);
                result = owner.provisioner.getWifiConnector().scanNetworks();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<WifiNetwork> wifiNetworks) {
        onNetworksLoaded(wifiNetworks);
    }

    protected void onNetworksLoaded(List<WifiNetwork> wifiNetworks) {
        if (wifiNetworks != null && !wifiNetworks.isEmpty()) {
            // report networks if they are found
            owner.notifyNetworksFound(wifiNetworks);
        } else {
            owner.notifySsidChanged("error!");
        }
    }
}

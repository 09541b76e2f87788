/*
 * Supports access point setup as a wifi monitor. A refresh notifies listeners and then starts a
 * background network scan through the provisioner's connector. Starting stops any connector work,
 * but only once setDeviceType has created a connector.
 */
package net.lanlatra.android.lux;

import net.lanlatra.android.services.WifiMonitor;

/**
 * Platform-specific callback methods used to support access point setup.
 */
public class ApModeCallbacks extends WifiMonitor {

    LuxDeviceProvisioner provisioner;

    public ApModeCallbacks(LuxDeviceProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void refresh() {
        notifyListeners();
        new ScanNetworksTask(this).execute();
    }

    @Override
    public void onStart() {
        if (provisioner.getWifiConnector() != null) {
            provisioner.getWifiConnector().stop();
        }
    }

}

package net.lanlatra.android.lux;

import net.lanlatra.android.model.WifiNetwork;

/**
 * WifiNetwork built from a scanned SSID and its security setting.
 */
public class ScannedWifiNetwork extends WifiNetwork {

    public ScannedWifiNetwork(String ssid, WifiEncryption encryption) {
        super(ssid, encryption.getSecurityType());
    }

    public ScannedWifiNetwork(String ssid, SecurityMode securityMode) {
        super(ssid, securityMode.getSecurityType());
    }

}

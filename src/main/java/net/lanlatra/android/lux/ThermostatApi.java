package net.lanlatra.android.lux;

import java.util.List;

import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.model.WifiSecurityType;

/**
 * Wifi connector client API to support provisioning a wifi configuration.
 * Each variant of wifi thermostat should provide its own implementation.
 */
interface ThermostatApi {

    /**
     * Fetch a MAC address which can be used to uniquely identify the thermostat
     *
     * @return MAC address, or null if it could not be determined
     */
    String getMacAddress();

    /**
     * Provide thermostat with network name and credentials.
     *
     * @param ssid the SSID to connect
     * @param securityType the security type of the SSID to connect
     * @param bssid the bssid of the SSID to connect
     * @param password the password to authenticate to the AP
     * @return true if the configuration was successfully written, false if an error occurred
     */
    boolean configureNetwork(String ssid, WifiSecurityType securityType, String bssid,
            String password);

    /**
     * Scan for networks accessible to the thermostat.
     *
     * @return List of Wifi networks accessible from the thermostat
     */
    List<WifiNetwork> scanNetworks();

    /**
     * Stop any work in progress
     */
    void stop();
}

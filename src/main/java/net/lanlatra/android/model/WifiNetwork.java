/*
 * SSID and security type are fixed at construction; the password is set separately and stays null
 * until setPassword is called.
 */
package net.lanlatra.android.model;

/** A Wi-Fi network the thermostat can join: its SSID, security type and password. */
public class WifiNetwork {
    private String ssid;
    private WifiSecurityType securityType;
    private String password;

    public WifiNetwork(String ssid, WifiSecurityType securityType) {
        this.ssid = ssid;
        this.securityType = securityType;
    }

    public String getSSID() {
        return ssid;
    }

    public WifiSecurityType getSecurityType() {
        return securityType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the SSID alone, so anything that shows this object through toString shows just the
     * network name.
     */
    @Override
    public String toString() {
        return ssid;
    }
}

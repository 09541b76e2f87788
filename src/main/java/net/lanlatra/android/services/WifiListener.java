package net.lanlatra.android.services;

import java.util.List;

import net.lanlatra.android.model.WifiNetwork;

/**
 * Listener interface to be notified of changes to wifi network information.
 *
 */
public interface WifiListener {

    public void onChange();
    public void onNetworksFound(List<WifiNetwork> networks);
    public void onSsidChanged(String ssid);
}

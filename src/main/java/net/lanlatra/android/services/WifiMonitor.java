/*
 * Keeps a list of WifiListener callbacks and forwards change, network-list and SSID events to them
 * in the order they were registered. Subclasses supply refresh and may override onStart. Static
 * helpers read the current SSID and BSSID from the system WifiManager.
 */
package net.lanlatra.android.services;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import net.lanlatra.android.model.WifiNetwork;

/**
 * Gets information about Wifi networks
 *
 */
public abstract class WifiMonitor {

	private List<WifiListener> listeners = new ArrayList<>();

	public void addListener(WifiListener listener) {
		// Duplicates are not filtered, so a listener added twice is called twice for each event.
		this.listeners.add(listener);
	}

	protected void notifyListeners() {
		for (WifiListener listener : WifiMonitor.this.listeners) {
			listener.onChange();
		}
	}

	public void notifyNetworksFound(List<WifiNetwork> networks) {
		for (WifiListener listener : WifiMonitor.this.listeners) {
			listener.onNetworksFound(networks);
		}
	}

	public void notifySsidChanged(String ssid) {
		for (WifiListener listener : WifiMonitor.this.listeners) {
			listener.onSsidChanged(ssid);
		}
	}

	public void onStart() {

	}

	/**
	 * Returns null when there is no WifiManager, no connection info, or an empty SSID.
	 */
	public static String getSsid(Context context) {
		WifiInfo wifiInfo = getWifiInfo(context);
		if (wifiInfo != null)
		{
			String ssid = wifiInfo.getSSID();
			if (ssid != null && !"".equals(ssid))
			{
				// Strips every double quote, so a reported "\"Home\"" becomes Home.
				return wifiInfo.getSSID().replaceAll("\"", "");
			}
		}

		return null;
	}

	public static String getBssid(Context context) {
		WifiInfo wifiInfo = getWifiInfo(context);
		if (wifiInfo != null)
		{
			String bssid = wifiInfo.getBSSID();
			if (bssid != null && !"".equals(bssid))
			{
				return wifiInfo.getBSSID().replaceAll("\"", "");
			}
		}

		return null;
	}
	private static WifiInfo getWifiInfo(Context context) {
		// Uses the application context to get WifiManager rather than the caller's context.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null)
			return wifiManager.getConnectionInfo();

		return null;
	}

	public abstract void refresh();
}

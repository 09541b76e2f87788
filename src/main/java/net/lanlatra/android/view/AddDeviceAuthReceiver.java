/*
 * Forwards auth-exception broadcasts to the add-device screen. Only intents whose action equals
 * the auth-exception signal string reach handleAuthException, and any other action received is
 * ignored.
 */
package net.lanlatra.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddDeviceAuthReceiver extends BroadcastReceiver {
	final AddDeviceActivity addDeviceActivity;

	AddDeviceAuthReceiver(AddDeviceActivity addDeviceActivity) {
		this.addDeviceActivity = addDeviceActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL")) {
			addDeviceActivity.handleAuthException(intent);
		}
	}
}

package net.lanlatra.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the locations on the refresh broadcast; an auth failure unwinds to the login screen.
 */
class LocationBroadcastReceiver extends BroadcastReceiver {
	final LocationView view;

	LocationBroadcastReceiver(LocationView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL")) {
			view.refresh();
		} else if (action.equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL")) {
			view.handleAuthException(intent);
		}
	}
}

/*
 * Forwards auth-exception broadcasts to the program offers widget. Only intents whose action
 * equals the auth-exception signal string reach handleAuthException, and other actions are
 * ignored.
 */
package net.lanlatra.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OfferAuthExceptionReceiver extends BroadcastReceiver {
	final ProgramOffersWidgetView offersWidget;

	OfferAuthExceptionReceiver(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL")) {
			offersWidget.handleAuthException(intent);
		}
	}
}

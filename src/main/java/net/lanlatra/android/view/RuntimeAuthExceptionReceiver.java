/*
 * Forwards auth-exception broadcasts to the runtime screen. Only intents whose action equals the
 * auth-exception signal string reach handleAuthException, and others are ignored.
 */
package net.lanlatra.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RuntimeAuthExceptionReceiver extends BroadcastReceiver {
	final RuntimeView runtimeView;

	RuntimeAuthExceptionReceiver(RuntimeView runtimeView) {
		this.runtimeView = runtimeView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL")) {
			runtimeView.handleAuthException(intent);
		}
	}
}

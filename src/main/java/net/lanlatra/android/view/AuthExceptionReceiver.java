/*
 * Broadcast receiver bound to one BaseMapActivity. It passes intents carrying the auth-exception
 * action to BroadcastReceiverActivity.handleAuthException, with that activity and the intent, and
 * ignores every other action.
 */
package net.lanlatra.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthExceptionReceiver extends BroadcastReceiver {
	final BaseMapActivity activity;
	
	AuthExceptionReceiver(BaseMapActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL")) {
        	BroadcastReceiverActivity.handleAuthException(activity, intent);
        }		
	}
}

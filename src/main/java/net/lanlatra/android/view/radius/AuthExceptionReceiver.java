/*
 * Passes a broadcast on to the owning radius view so that it can handle the authentication
 * failure.
 */
package net.lanlatra.android.view.radius;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthExceptionReceiver extends BroadcastReceiver {
  final AbstractRadiusView view;

  AuthExceptionReceiver(AbstractRadiusView view) {
    this.view = view;
  }

  @Override
  public void onReceive(Context ctx, Intent intent) {
    String action = intent.getAction();

    // Only this exact action reaches the view, and broadcasts with any other action are ignored.
    if (action.equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL")) {
      view.handleAuthException(intent);
    }
  }
}

/*
 * Passes broadcasts whose action matches the auth-exception signal string to the owning schedule
 * screen's handleAuthException, and ignores any other action.
 */
package net.lanlatra.android.view.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthExceptionReceiver extends BroadcastReceiver
{
    final ScheduleView view;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL"))
            view.handleAuthException(intent);
    }

    AuthExceptionReceiver(ScheduleView scheduleView)
    {
        view = scheduleView;
    }
}

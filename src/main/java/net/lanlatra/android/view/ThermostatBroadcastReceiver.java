/*
 * Receives the app's broadcast signals for one ThermostatView and dispatches on the action string.
 * A refresh signal refreshes the view, and an auth exception signal is handed to the view with its
 * intent. The away and hold success signals show a message only when the intent's location id or
 * UUID matches the one this view shows. Any other action is ignored.
 */
package net.lanlatra.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.luxproducts.deriva.thermostat.R;

class ThermostatBroadcastReceiver extends BroadcastReceiver
{
	final ThermostatView thermostatView;
	
	ThermostatBroadcastReceiver( ThermostatView view )
	{
		super();
		this.thermostatView = view;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		// equals is called on the action with no null check, so any intent that reaches here has
		// to carry an action.
		if ( action.equals( "RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL" ) )
		{
			thermostatView.refresh();
		}
		else if ( action.equals( "RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL" ) )
		{
			thermostatView.handleAuthException( intent );
		}
		else if ( action.equals( "RadioThermostat.com.SET_AWAY_SUCCESSFUL_BROADCAST_SIGNAL" ) )
		{
			String locationId = intent.getStringExtra( "locationId" );
			// A missing extra gives null, which never equals the id, so no message is shown in
			// that case.
			if ( thermostatView.location.getId().equals( locationId ) )
			{
				// The location name is filled into the away message's format string.
				thermostatView.showMessage( 
						String.format( thermostatView.getResources().getString(R.string.thermostat_view_set_away_successful),
											thermostatView.location.getName() ) );
			}
		}
		else if ( action.equals( "RadioThermostat.com.SET_HOLD_SUCCESSFUL_BROADCAST_SIGNAL" ) )
		{
			String uuid = intent.getStringExtra( "uuid" );
			if ( thermostatView.thermostat.getUUID().equals( uuid ) )
			{
				thermostatView.showMessage(
						thermostatView.getResources().getString(R.string.thermostat_view_set_hold_successful));
			}
		}
	}
	
}

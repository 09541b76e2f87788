/*
 * Dialog handler that opts the thermostat out of the DR event whose id is held in the view's
 * drEventId. It marks the matching local event as opted out, checking the active event before the
 * next one. It then sends the opt-out through the application and broadcasts a view refresh.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.flurry.android.FlurryAgent;

class OptOutDrDialogListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;

	OptOutDrDialogListener( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		FlurryAgent.logEvent("Opted Out of DR event");
		// Only one local event is marked. If the active event matches, the next one is not
		// checked. If neither matches, nothing changes locally, but the request below is still
		// sent.
		if( thermostatView.thermostat.getActiveDr() != null
		   && thermostatView.thermostat.getActiveDr().getEventId() == thermostatView.drEventId )
		{
			thermostatView.thermostat.getActiveDr().setOptedOut( true );
		}
		else if( thermostatView.thermostat.getNextDr() != null
				 && thermostatView.thermostat.getNextDr().getEventId() == thermostatView.drEventId )
		{
			thermostatView.thermostat.getNextDr().setOptedOut( true );
		}
		thermostatView.application.optOutOfDrEvent( thermostatView.uuid, thermostatView.drEventId );
		// ThermostatBroadcastReceiver answers this action by refreshing the view.
		thermostatView.sendBroadcast( new Intent( "RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL" ) );
	}

}

/*
 * Dialog handler that turns SmartShift off. It clears the flag on the local thermostat model, sets
 * the schedule id to 0 through the application, then switches the view to AUTO mode.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.ThermostatMode;

class SmartShiftDisableListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	
	SmartShiftDisableListener( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		FlurryAgent.logEvent( "SmartShift disabled" );
		thermostatView.thermostat.setIsSmartShift( false );
		thermostatView.application.setScheduleId( thermostatView.uuid, 0 );
		thermostatView.setMode( ThermostatMode.AUTO );
	}
	
}

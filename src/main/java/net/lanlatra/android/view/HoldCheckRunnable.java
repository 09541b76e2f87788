/*
 * Decides whether a setpoint change first needs a hold duration. Thermostats that support timed
 * holds and are in no hold, a temporary hold or smart recovery get the duration dialog. All others
 * apply the change at once.
 */
package net.lanlatra.android.view;

import net.lanlatra.android.model.HoldMode;

class HoldCheckRunnable implements Runnable
{
	final ThermostatView thermostatView;
	
	HoldCheckRunnable( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void run()
	{
		if( thermostatView.thermostat.getSupportsTimedHold() &&
			(thermostatView.thermostat.getHoldMode() == HoldMode.NO_HOLD ||
			 thermostatView.thermostat.getHoldMode() == HoldMode.TEMPORARY_HOLD ||
			 thermostatView.thermostat.getHoldMode() == HoldMode.SMART_RECOVERY) )
		{
			thermostatView.showHoldDurationDialog();
		}
		else
		{
			// Called directly rather than posted, so it runs on the current thread with no hold
			// time set here.
			thermostatView.applySetpointRunnable.run();
		}
	}
	
}

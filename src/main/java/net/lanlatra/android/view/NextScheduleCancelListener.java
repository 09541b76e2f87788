/*
 * Treats cancelling a dialog as choosing to hold until the next scheduled transition. It takes the
 * next heat transition when setpointMode is HEAT and the next cool transition otherwise, stores it
 * with its label, then applies the setpoint.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import java.util.Date;

import net.lanlatra.android.model.ThermostatMode;

class NextScheduleCancelListener implements DialogInterface.OnCancelListener {

	final ThermostatView thermostatView;

	NextScheduleCancelListener( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onCancel( DialogInterface dialog )
	{
		Date untilDate = (thermostatView.setpointMode == ThermostatMode.HEAT)
				? thermostatView.thermostat.getNextHeatTransition()
				: thermostatView.thermostat.getNextCoolTransition();
		thermostatView.holdUntil = untilDate;
		thermostatView.holdUntilLabel = "next scheduled";
		// The label is the same one TimedHoldOptionListener uses, so ApplySetpointRunnable logs
		// both paths alike.
		thermostatView.applySetpointRunnable.run();
	}
	
}

/*
 * Dialog button handler that declines the schedule prompt on the ThermostatView, whatever button
 * index it receives.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	
	CancelDialogListener( ThermostatView view )
	{
		this.thermostatView = view;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		thermostatView.declineSchedulePrompt();
	}
	
}

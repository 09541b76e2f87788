/*
 * Despite its name, this dialog button handler does the same as CancelDialogListener: it declines
 * the schedule prompt on the view, whatever button index it receives.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class RefreshDialogListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	
	RefreshDialogListener( ThermostatView view )
	{
		this.thermostatView = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		thermostatView.declineSchedulePrompt();
	}
	
}

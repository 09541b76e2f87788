/*
 * Dialog handler for postponing a firmware update. It stores the current time, in epoch
 * milliseconds, as this thermostat's firmware query date through the service helper.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import java.util.Date;

class FirmwareNotNowListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	
	FirmwareNotNowListener( ThermostatView view )
	{
		this.thermostatView = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		thermostatView.application.getServiceHelper().setFirmwareQueryDate( thermostatView.uuid, new Date().getTime() );
	}
	
}

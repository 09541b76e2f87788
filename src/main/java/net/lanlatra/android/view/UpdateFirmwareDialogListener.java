/*
 * Dialog handler for accepting a firmware update. It logs the press, opens UpdateFirmwareView for
 * a result with the thermostat UUID, and stamps the firmware query date, so the accept and "not
 * now" answers update the same stamp.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import java.util.Date;

class UpdateFirmwareDialogListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	
	UpdateFirmwareDialogListener( ThermostatView view )
	{
		this.thermostatView = view;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		FlurryAgent.logEvent("Button pressed from dialog: ThermostatView Update Firmware");
		Intent updateFirmwareView= new Intent(thermostatView, UpdateFirmwareView.class);
		updateFirmwareView.putExtra( "uuid", thermostatView.uuid );
		// startActivityForResult only launches the screen, so the date stamp below is written
		// straight away, not when the update screen returns.
		thermostatView.startActivityForResult(updateFirmwareView, 0);
		thermostatView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		// The stamp uses epoch milliseconds, the same as FirmwareNotNowListener.
		thermostatView.application.getServiceHelper().setFirmwareQueryDate( thermostatView.uuid, new Date().getTime() );
	}
	
}

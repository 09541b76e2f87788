/*
 * Opens ThermostatView for the thermostat in the clicked Locations row, after logging the press
 * and the uuid.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;

class ThermostatRowClickListener implements View.OnClickListener {
	final String uuid;
	final LocationView view;
	
	ThermostatRowClickListener(LocationView view, String uuid) {
		this.view = view;
		this.uuid = uuid;
	}
	
	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Row pressed: Thermostat from Locations");
		
		DebugLog.logDebug(LocationView.TAG, "going to ThermostatView, uuid = "+uuid);
		// The uuid is both saved in the service helper and sent as the "uuid" intent extra before
		// ThermostatView starts.
		view.application.getServiceHelper().setUuid(uuid);
		Intent intent = new Intent(view, ThermostatView.class);
		intent.putExtra("uuid", this.uuid);
		view.startActivityForResult(intent, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);									
	}
}

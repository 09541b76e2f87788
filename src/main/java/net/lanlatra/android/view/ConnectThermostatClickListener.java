/*
 * Starts the connect-thermostat flow from the thermostat screen: a click logs an analytics event,
 * starts a diagnostics task, then opens the add-device connect screen with the thermostat's name
 * and IP address.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.services.DiagnosticsLogTask;

class ConnectThermostatClickListener implements View.OnClickListener {
	final ThermostatView view;

	ConnectThermostatClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Connect Thermostat");
		// The task gets three strings in order: IP address, UUID, then a fixed description; it is
		// started before the screen switch and nothing here waits for its result.
		new DiagnosticsLogTask().execute(new String[] {view.thermostat.getIpAddress(), view.thermostat.getUUID(), "Connect Thermostat Diagnostics Collected"});
		Intent openConnect = new Intent(view, AddDeviceConnectView.class);
		openConnect.putExtra("name", view.thermostat.getName());
		openConnect.putExtra("ip", view.thermostat.getIpAddress());
		openConnect.putExtra("fromThermostatView", true);
		view.startActivityForResult(openConnect, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

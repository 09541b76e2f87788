/*
 * Handles the add button in the location header: it logs an analytics event first, then asks the
 * LocationView to add a thermostat using the provisioning value from its config.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class AddThermostatListener implements View.OnClickListener {
	final LocationView view;
	AddThermostatListener(LocationView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Add new Thermostat from Location header");
		
		// The add-thermostat flow always comes from the theme config.
		this.view.addThermostat(view.config.getProvisioning());
	}										
}

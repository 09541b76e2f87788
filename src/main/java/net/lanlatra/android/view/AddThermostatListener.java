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
		
		// The device type always comes from the config defaults.
		this.view.addThermostat(view.config.getDefaults().getDeviceType());
	}										
}

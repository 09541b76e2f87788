/*
 * Each click calls the static ThermostatView.applySetting with the owning view, null as its second
 * argument and Setting.TARGET.
 */
package net.lanlatra.android.view;

import android.view.View;

import net.lanlatra.android.model.ThermostatStatus.Setting;

class ThermostatTargetListener implements View.OnClickListener {
	final ThermostatView thermostatView;
	
	ThermostatTargetListener(ThermostatView thermostatView) {
		this.thermostatView = thermostatView;
	}
	
	@Override
	public void onClick(View v) {
		ThermostatView.applySetting(thermostatView, null, Setting.TARGET);
	}

}

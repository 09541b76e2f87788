package net.lanlatra.android.view;

import android.view.View;

/**
 * Toggle handler: clicks while the toggle is disabled are ignored, and refresh always runs first.
 */
class ThermostatToggleListener implements View.OnClickListener {
	final ThermostatView thermostatView;
	
	ThermostatToggleListener(ThermostatView thermostatView) {
		this.thermostatView = thermostatView;
	}

	@Override
	public void onClick(View v) {
		// Only acts for an AUTO thermostat
		if (!thermostatView.isToggleDisabled()) {
			thermostatView.refresh();
			thermostatView.applyToggle();
		}
	}

}

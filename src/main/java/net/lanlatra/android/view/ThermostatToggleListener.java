package net.lanlatra.android.view;

import android.view.View;

/**
 * Toggle handler: clicks while the view is enabled are ignored, and refresh always runs first.
 */
class ThermostatToggleListener implements View.OnClickListener {
	final ThermostatView thermostatView;
	
	ThermostatToggleListener(ThermostatView thermostatView) {
		this.thermostatView = thermostatView;
	}

	@Override
	public void onClick(View v) {
		// Only acts while the view is not enabled
		if (!thermostatView.isEnabled()) {
			thermostatView.refresh();
			thermostatView.applyToggle();
		}
	}

}

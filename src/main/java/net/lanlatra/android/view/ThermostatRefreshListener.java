package net.lanlatra.android.view;

import android.view.View;

/**
 * Offline label handler; delegates straight to the owning thermostat view's refresh.
 */
class ThermostatRefreshListener implements View.OnClickListener {
	final ThermostatView thermostatView;
	
	ThermostatRefreshListener(ThermostatView thermostatView) {
		this.thermostatView = thermostatView;
	}
	
	@Override
	public void onClick(View view) {
		thermostatView.refresh();
	}
	
}

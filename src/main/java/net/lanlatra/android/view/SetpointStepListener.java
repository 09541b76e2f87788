package net.lanlatra.android.view;

import android.view.View;

/**
 * The target's up and down buttons: each press moves the pending setpoint one step.
 */
class SetpointStepListener implements View.OnClickListener {
	final ThermostatView thermostatView;
	final int direction;

	SetpointStepListener(ThermostatView thermostatView, int direction) {
		this.thermostatView = thermostatView;
		this.direction = direction;
	}

	@Override
	public void onClick(View v) {
		thermostatView.adjustSetpoint(direction);
	}
}

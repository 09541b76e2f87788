/*
 * Leaves a failed device add for the screen picked by the view's origin flags, clearing the
 * activities above it: LocationView when fromLocation is set, which wins over fromThermostat, then
 * ThermostatView, else ProfileView. Every branch uses request code 0.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

class AddDeviceFailureNavListener implements View.OnClickListener {
	final AddDeviceResultFailureView failureView;

	AddDeviceFailureNavListener(AddDeviceResultFailureView failureView) {
		this.failureView = failureView;
	}
	
	@Override
	public void onClick(View v) {
		if (failureView.fromLocation) {
			Intent intent = new Intent(failureView, LocationView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			failureView.launchForResult(intent, 0);
		} else if (failureView.fromThermostat) {
			Intent intent = new Intent(failureView, ThermostatView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			failureView.launchForResult(intent, 0);
		} else {
			Intent intent = new Intent(failureView, ProfileView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			failureView.launchForResult(intent, 0);
		}
	}
}

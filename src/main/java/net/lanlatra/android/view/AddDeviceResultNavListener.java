/*
 * Leaves the add-device result screen for ThermostatView when fromThermostat is set, else
 * ProfileView, clearing the activities above the target and using request code 0. Unlike the
 * failure listener, it has no LocationView branch.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

class AddDeviceResultNavListener implements View.OnClickListener {
	final AddDeviceResultView resultView;

	AddDeviceResultNavListener(AddDeviceResultView resultView) {
		this.resultView = resultView;
	}
	
	@Override
	public void onClick(View v) {
		if (resultView.fromThermostat) {
			Intent intent = new Intent(resultView, ThermostatView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultView.launchForResult(intent, 0);
		} else {
			Intent intent = new Intent(resultView, ProfileView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultView.launchForResult(intent, 0);
		}
	}
}

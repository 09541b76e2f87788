/*
 * On click, logs an analytics event and asks the settings screen to show its humidity setpoint
 * dialog by id.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class HumiditySetpointClickListener implements View.OnClickListener {
	final SettingsView view;

	HumiditySetpointClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Humidity Setpoint");
		view.showDialogWithId(SettingsView.HUMIDITY_SETPOINT_DIALOG);
	}
}

package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class RepeatScheduleClickListener implements View.OnClickListener {
	final SettingsView view;

	RepeatScheduleClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Repeat Schedule Setup");
		// While smart shift is active, dialog 873 replaces the setup dialog.
		if (view.thermostat.isSmartShiftActive()) {
			view.showDialog(873);
		} else {
			view.showSetupDialog();
		}
	}
}

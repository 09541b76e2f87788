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
		// While smart shift is active, its warning comes before the setup.
		if (view.thermostat.isSmartShiftActive()) {
			view.showDialog(SettingsView.REPEAT_SCHEDULE_DIALOG);
		} else {
			view.showSetupDialog();
		}
	}
}

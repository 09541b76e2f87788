/*
 * On click, logs an analytics event and asks the settings screen to show its battery preference
 * dialog by id.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class BatteryPreferenceClickListener implements View.OnClickListener {
	final SettingsView view;

	BatteryPreferenceClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Battery Preference");
		view.showDialogWithId(SettingsView.BATTERY_DIALOG);
	}
}

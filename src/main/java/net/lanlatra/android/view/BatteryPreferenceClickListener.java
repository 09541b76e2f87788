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
		// Battery preference uses dialog id 868, the same id shown by repeat schedule during smart
		// shift.
		view.showDialogWithId(868);
	}
}

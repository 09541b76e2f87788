/*
 * Dialog button handler that applies the optimized battery profile through the settings screen,
 * whichever button index arrives.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import net.lanlatra.android.model.BatteryProfile;

class BatteryOptimizedClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	BatteryOptimizedClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.changeBatteryPreference(BatteryProfile.OPTIMIZED);
	}
}

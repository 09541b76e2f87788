/*
 * Dialog button handler that sets the HVAC system to air conditioning through the settings screen,
 * ignoring the button index.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SystemAirConditioningClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	SystemAirConditioningClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.updateSystem(HvacSystem.AIR_CONDITIONING);
	}
}

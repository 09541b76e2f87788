/*
 * Dialog button handler that sets the HVAC system to heating only through the settings screen,
 * ignoring the button index.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SystemHeatingClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	SystemHeatingClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.updateSystem(HvacSystem.HEATING);
	}
}

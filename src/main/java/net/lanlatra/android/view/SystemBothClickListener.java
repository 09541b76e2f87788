/*
 * Dialog button handler that sets the HVAC system to heating and A/C through the settings screen,
 * ignoring the button index.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SystemBothClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	SystemBothClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.updateSystem(HvacSystem.BOTH);
	}
}

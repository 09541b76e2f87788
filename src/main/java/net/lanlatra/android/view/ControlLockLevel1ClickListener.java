/*
 * Dialog button handler that sets control lock level 1 through the settings screen, whichever
 * button index arrives.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import net.lanlatra.android.model.LuxControlLock;

class ControlLockLevel1ClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	ControlLockLevel1ClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.changeControlLock(LuxControlLock.LEVEL_1);
	}
}

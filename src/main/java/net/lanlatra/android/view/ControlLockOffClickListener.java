/*
 * Dialog button handler that turns control lock off through the settings screen, whichever button
 * index arrives.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import net.lanlatra.android.model.LuxControlLock;

class ControlLockOffClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	ControlLockOffClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.changeControlLock(LuxControlLock.OFF);
	}
}

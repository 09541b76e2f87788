/*
 * Any button of this dialog calls confirmSmartShift on the settings screen with false, ignoring
 * the button index.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SmartShiftOffClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	SmartShiftOffClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.confirmSmartShift(false);
	}
}

/*
 * Any button of this dialog calls confirmSmartShift on the settings screen with true, ignoring the
 * button index.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SmartShiftOnAltClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	SmartShiftOnAltClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.confirmSmartShift(true);
	}
}

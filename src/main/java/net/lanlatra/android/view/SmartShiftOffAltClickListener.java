/*
 * Any button of this dialog calls the settings screen's confirmSmartShift with false; the button
 * index is ignored.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SmartShiftOffAltClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	SmartShiftOffAltClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.confirmSmartShift(false);
	}
}

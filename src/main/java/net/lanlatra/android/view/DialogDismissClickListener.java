/*
 * Any button of this dialog calls the settings screen's showSetupDialog; the button index is
 * ignored.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;

	DialogDismissClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.showSetupDialog();
	}
}

/*
 * On click, logs an analytics event and asks the settings screen to show its control lock dialog
 * by id.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class ControlLockClickListener implements View.OnClickListener {
	final SettingsView view;

	ControlLockClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Control Lock");
		view.showDialogWithId(SettingsView.CONTROL_LOCK_DIALOG);
	}
}

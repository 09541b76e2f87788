/*
 * On click, logs an analytics event and asks the settings screen to show its configuration dialog
 * by id.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class ConfigurationClickListener implements View.OnClickListener {
	final SettingsView view;

	ConfigurationClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Configuration");
		view.showDialogWithId(SettingsView.CONFIGURATION_DIALOG);
	}
}

package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class AddThermostatClickListener implements View.OnClickListener {
	final ProfileView profileView;

	AddThermostatClickListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Add Thermostat from Profile View");
		// The profile passed here comes from storeLock's theme config, not from the view itself.
		profileView.addThermostat(profileView.storeLock.getThemeConfig().getProfile());
	}
}

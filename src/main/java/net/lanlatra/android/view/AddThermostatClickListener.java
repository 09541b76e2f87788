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
		// The flow passed here comes from the application's theme config, not from the view itself.
		profileView.addThermostat(profileView.application.getThemeConfig().getProvisioning());
	}
}

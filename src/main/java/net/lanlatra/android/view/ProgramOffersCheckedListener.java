package net.lanlatra.android.view;

import android.widget.CompoundButton;

import com.flurry.android.FlurryAgent;

class ProgramOffersCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ProgramOffersSettingsView settingsView;

	ProgramOffersCheckedListener(ProgramOffersSettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The cache's programOffersEnabled flag follows the switch state. Don't Ask Again sets it,
		// together with the preference, to false.
		settingsView.application.peekDataCache().programOffersEnabled = isChecked;
		settingsView.application.setProgramOffers(isChecked);
		FlurryAgent.logEvent("Program offers " + (isChecked ? "enabled" : "disabled"));
	}
}

/*
 * Opens the program offers settings screen from the profile screen on click, started for a result
 * with request code 0 and shown with the slide-left enter and exit animations.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class ProgramOffersSettingsClickListener implements View.OnClickListener {
	final ProfileView profileView;

	ProgramOffersSettingsClickListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(profileView, ProgramOffersSettingsView.class);
		profileView.startActivityForResult(intent, 0);
		profileView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

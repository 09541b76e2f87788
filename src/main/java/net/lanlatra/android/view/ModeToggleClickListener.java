/*
 * Picks the unit dialog from the profile's current unit: dialog 402 while isCelsius is true,
 * otherwise dialog 401.
 */
package net.lanlatra.android.view;

import android.view.View;

class ModeToggleClickListener implements View.OnClickListener {
	final ProfileView profileView;

	ModeToggleClickListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onClick(View v) {
		if (profileView.isCelsius()) {
			profileView.showDialogWithId(402);
		} else {
			profileView.showDialogWithId(401);
		}
	}
}

/*
 * Click handler that asks ProfileView to show the dialog with id 403.
 */
package net.lanlatra.android.view;

import android.view.View;

class ProfileErrorListener implements View.OnClickListener {
	final ProfileView view;
	
	ProfileErrorListener(ProfileView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		this.view.showDialog(403);
	}

}

/*
 * When the add-from-network dialog choice is clicked, logs the press and starts a new device
 * search. The task is stored in profileView.searchTask before execute, replacing any earlier
 * reference held there.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

class AddFromNetworkListener implements DialogInterface.OnClickListener {
	final ProfileView profileView;

	AddFromNetworkListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FlurryAgent.logEvent("Button pressed: Add from Network");
		profileView.searchTask = new AddDeviceSearchTask(profileView, profileView.application);
		profileView.searchTask.execute();
	}
}

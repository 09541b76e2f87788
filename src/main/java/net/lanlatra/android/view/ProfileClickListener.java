/*
 * Logs an analytics event for the profile button in the Locations header, then opens ProfileView
 * for a result with request code 0 and the slide-left transition.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class ProfileClickListener implements View.OnClickListener {
	final LocationView view;
	
	ProfileClickListener(LocationView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Profile from Locations header");
		
		Intent intent = new Intent(view, ProfileView.class);
		view.startActivityForResult(intent, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);									
	}
}

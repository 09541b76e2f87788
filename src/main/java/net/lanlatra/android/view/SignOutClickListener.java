/*
 * Signs out: it logs an event, finishes ProfileView with result code 591, and applies the
 * slide-right transition.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class SignOutClickListener implements View.OnClickListener {
	final ProfileView view;
	
	SignOutClickListener(ProfileView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View arg0) {
		
		FlurryAgent.logEvent("Signing Out");
		
		this.view.setResult(591);
		this.view.finish();
		this.view.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);						
	}
	
}

/*
 * Opens the support page in MercuryWebView with a localized title. Unlike the privacy and terms
 * pages, its URL is built from the session's server URL rather than read from the config.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class SupportClickListener implements View.OnClickListener {
	final ProfileView view;
	
	SupportClickListener(ProfileView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent i = new Intent(view, MercuryWebView.class);
		i.putExtra("title", view.getResources().getString(R.string.profile_support_title));
		// The page address is serverUrl with "/support.html" appended.
		i.putExtra("url", view.dataCache.serverUrl + "/support.html");
		view.startActivityForResult(i, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);						
	}
}

/*
 * Opens the terms page in MercuryWebView, passing a localized title and the config's terms URL as
 * extras. It starts the screen for a result with request code 0 and uses the slide-left
 * transition.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class TermsClickListener implements View.OnClickListener {
	final CreateAccountView view;
	TermsClickListener(CreateAccountView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent i = new Intent(view, MercuryWebView.class);
		i.putExtra("title", view.getResources().getString(R.string.profile_terms_title));
		i.putExtra("url", view.config.termsUrl);
		this.view.startActivityForResult(i, 0);
		this.view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);								
	}
	
}

/*
 * Opens CreateAccountView from the Authentication activity with plain startActivity, so no result
 * comes back, then overrides the transition with the slide-left animations.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class AuthenticationCreateAccountListener implements View.OnClickListener {
	final Authentication authentication;
	
	AuthenticationCreateAccountListener(Authentication authentication) {
		this.authentication = authentication;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(authentication, CreateAccountView.class);
		authentication.startActivity(intent);
		authentication.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

/*
 * Starts a login attempt on click by passing the Authentication activity and the clicked view to
 * the static attemptLogin.
 */
package net.lanlatra.android.view;

import android.view.View;

class AuthenticationClickListener implements View.OnClickListener {
	final Authentication authentication;
	
	AuthenticationClickListener(Authentication authentication) {
		this.authentication = authentication;
	}
	
	@Override
	public void onClick(View v) {
		Authentication.attemptLogin(authentication, v);
	}
}

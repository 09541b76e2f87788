/*
 * Submits the login from the keyboard: Done, Next or an Enter key release calls attemptLogin and
 * returns true to consume the event; anything else returns false so default handling goes on.
 */
package net.lanlatra.android.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AuthenticationEditorActionListener implements TextView.OnEditorActionListener {
	final Authentication authentication;
	
	AuthenticationEditorActionListener(Authentication authentication) {
		this.authentication = authentication;
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Only ACTION_UP counts, so one Enter press logs in once, not twice; event is null for
		// plain IME actions.
		if (actionId == EditorInfo.IME_ACTION_DONE ||
			actionId == EditorInfo.IME_ACTION_NEXT ||
			(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
				event.getAction() == KeyEvent.ACTION_UP))
		{
			Authentication.attemptLogin(authentication, textView);
			return true;
		}
		return false;
	}
}

/*
 * Dialog button handler that runs CreateAccountView's back-press behavior, whichever button was
 * pressed.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class BackPressListener implements DialogInterface.OnClickListener {
	final CreateAccountView view;
	BackPressListener(CreateAccountView view) {
		this.view = view;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.view.onBackPressed();			
	}			
}

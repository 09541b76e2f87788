/*
 * Any dialog button, whatever its which value, just tells the Authentication activity to dismiss
 * its dialog.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class AuthenticationDialogListener implements DialogInterface.OnClickListener {
	final Authentication authentication;
	
	AuthenticationDialogListener(Authentication authentication) {
		this.authentication = authentication;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		authentication.dismissDialog();
	}
}

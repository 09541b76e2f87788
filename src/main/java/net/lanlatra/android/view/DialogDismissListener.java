/*
 * Dialog button handler that finishes the owning MercuryDialog, regardless of which button was
 * pressed.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MercuryDialog dialog;
	DialogDismissListener(MercuryDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.finish();
	}			
}

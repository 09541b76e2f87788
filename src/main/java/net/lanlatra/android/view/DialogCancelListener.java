/*
 * Finishes the owning MercuryDialog whenever its dialog is cancelled, whatever caused the cancel.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final MercuryDialog dialog;
	DialogCancelListener(MercuryDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.finish();
	}
}

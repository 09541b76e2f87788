/*
 * Any button of the dialog sends the reset-password screen back, as a back press would.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class ResetPasswordBackListener implements DialogInterface.OnClickListener {
	final ResetPasswordView resetPasswordView;

	ResetPasswordBackListener(ResetPasswordView resetPasswordView) {
		this.resetPasswordView = resetPasswordView;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		resetPasswordView.onBackPressed();
	}
}

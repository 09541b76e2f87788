/*
 * A click runs the static ResetPasswordView.resetPassword with the screen and the clicked view.
 */
package net.lanlatra.android.view;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
	final ResetPasswordView resetPasswordView;

	ResetPasswordClickListener(ResetPasswordView resetPasswordView) {
		this.resetPasswordView = resetPasswordView;
	}

	@Override
	public void onClick(final View view) {
		ResetPasswordView.resetPassword(resetPasswordView, view);
	}
}

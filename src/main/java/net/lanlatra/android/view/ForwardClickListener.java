/*
 * Delegates the forward click to CreateAccountView's static handler, passing both the form view
 * and the clicked view.
 */
package net.lanlatra.android.view;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final CreateAccountView view;
	ForwardClickListener(CreateAccountView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		CreateAccountView.handleForwardClick(view, v);
	}
}

/*
 * Sign Up logs the press and submits the page form named "webview-apply-now" through
 * submitWebForm. Submit uses the same path with "webview-form".
 */
package net.lanlatra.android.view;

import android.view.View;

class OfferSignUpClickListener implements View.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferSignUpClickListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(View view) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer Sign Up");
		ProgramOffersWidgetView.submitWebForm(offersWidget, "webview-apply-now");
	}
}

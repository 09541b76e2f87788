/*
 * Submit logs the press and submits the page form named "webview-form" through submitWebForm. Sign
 * Up uses the same path with "webview-apply-now".
 */
package net.lanlatra.android.view;

import android.view.View;

class OfferSubmitClickListener implements View.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferSubmitClickListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(View view) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer Submit");
		ProgramOffersWidgetView.submitWebForm(offersWidget, "webview-form");
	}
}

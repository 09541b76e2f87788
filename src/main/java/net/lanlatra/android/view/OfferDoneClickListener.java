/*
 * Ends the offers flow. It logs the press, clears the cached programOfferPending flag, and only
 * then closes the widget activity.
 */
package net.lanlatra.android.view;

import android.view.View;

class OfferDoneClickListener implements View.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferDoneClickListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(View view) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer Done");
		offersWidget.application.peekDataCache().programOfferPending = false;
		offersWidget.finish();
	}
}

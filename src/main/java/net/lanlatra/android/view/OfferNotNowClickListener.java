/*
 * Not Now logs the press and dismisses the offers through dismissOffers, the same path used when
 * the cancel dialog is confirmed.
 */
package net.lanlatra.android.view;

import android.view.View;

class OfferNotNowClickListener implements View.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferNotNowClickListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(View view) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer Not Now");
		ProgramOffersWidgetView.dismissOffers(offersWidget);
	}
}

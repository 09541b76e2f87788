/*
 * Confirming the cancel dialog logs the press and then dismisses the offers through dismissOffers,
 * the same call the Not Now button makes.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class OfferCancelYesListener implements DialogInterface.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferCancelYesListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer cancel yes");
		ProgramOffersWidgetView.dismissOffers(offersWidget);
	}
}

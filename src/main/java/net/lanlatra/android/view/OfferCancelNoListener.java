/*
 * Declining the cancel dialog only logs the press. The widget stays open and no offer state
 * changes.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class OfferCancelNoListener implements DialogInterface.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferCancelNoListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer cancel no");
	}
}

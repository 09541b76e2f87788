package net.lanlatra.android.view;

import android.content.DialogInterface;

class OfferDontAskAgainListener implements DialogInterface.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferDontAskAgainListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer Don't Ask Again");
		// This turns off the offers preference and clears programOffersEnabled, the same two values the
		// settings switch sets, and then closes.
		offersWidget.application.setProgramOffers(false);
		offersWidget.application.peekDataCache().programOffersEnabled = false;
		offersWidget.finish();
	}
}

package net.lanlatra.android.view;

import android.view.View;

class OfferCancelClickListener implements View.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferCancelClickListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(View view) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer cancel");
		// This logs and then shows the cancel dialog. The click itself changes no offer state.
		offersWidget.showDialog(ProgramOffersWidgetView.CANCEL_DIALOG);
	}
}

/*
 * The remind-later choice logs the press and stores the current time in milliseconds as the
 * enrollment widget's not-now timestamp through the service helper. It then closes the widget.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import java.util.Date;

class OfferRemindLaterListener implements DialogInterface.OnClickListener {
	final ProgramOffersWidgetView offersWidget;

	OfferRemindLaterListener(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProgramOffersWidgetView.logButtonPressed(offersWidget, "Button pressed: Offer Remind Me Later");
		offersWidget.application.getServiceHelper().setEnrollmentWidgetNotNowTs(new Date().getTime());
		offersWidget.finish();
	}
}

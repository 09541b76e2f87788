/*
 * Calls refresh on the offers widget when run. OfferWebViewClient posts it to the widget's handler
 * after each page finishes.
 */
package net.lanlatra.android.view;

class RefreshOffersRunnable implements Runnable {
	final ProgramOffersWidgetView offersWidget;

	RefreshOffersRunnable(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void run() {
		offersWidget.refresh();
	}
}

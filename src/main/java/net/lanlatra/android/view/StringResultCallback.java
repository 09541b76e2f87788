/*
 * Passes a JavaScript result string unchanged to setOfferValue under the key given at
 * construction, so each callback instance writes to a single key.
 */
package net.lanlatra.android.view;

import android.webkit.ValueCallback;

class StringResultCallback implements ValueCallback<String> {
	final ProgramOffersWidgetView offersWidget;
	final String key;

	StringResultCallback(ProgramOffersWidgetView offersWidget, String key) {
		this.offersWidget = offersWidget;
		this.key = key;
	}

	@Override
	public void onReceiveValue(String value) {
		handleResult(value);
	}

	public void handleResult(String value) {
		ProgramOffersWidgetView.setOfferValue(offersWidget, key, value);
	}
};

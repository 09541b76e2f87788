/*
 * Receives a JavaScript result string and passes it to updateOffersState as a boolean.
 * Boolean.parseBoolean yields true only for "true", ignoring case, so null or any other text gives
 * false.
 */
package net.lanlatra.android.view;

import android.webkit.ValueCallback;

class BooleanResultCallback implements ValueCallback<String> {
	final ProgramOffersWidgetView offersWidget;

	BooleanResultCallback(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public void onReceiveValue(String value) {
		handleBooleanResult(value);
	}

	public void handleBooleanResult(String value) {
		ProgramOffersWidgetView.updateOffersState(offersWidget, Boolean.parseBoolean(value));
	}
};

/*
 * Shows exactly the given offer buttons on the offers widget. When there is at least one, it also
 * makes the page's jQuery AJAX requests carry the cached auth token as the X-Mobile-Auth header.
 */
package net.lanlatra.android.view;

import android.view.View;
import android.widget.Button;

class ApplyButtonsRunnable implements Runnable {
	final ProgramOffersWidgetView offersWidget;
	final Button[] buttons;

	ApplyButtonsRunnable(ProgramOffersWidgetView offersWidget, Button[] buttons) {
		this.offersWidget = offersWidget;
		this.buttons = buttons;
	}

	@Override
	public void run() {
		offersWidget.offerView.setVisibility(buttons.length > 0 ? View.VISIBLE : View.GONE);

		// All five action views are hidden first, so after the loop only buttons in the array stay
		// visible. An empty array hides them all, hides the offer view too and skips the script.
		offersWidget.submitView.setVisibility(View.GONE);
		offersWidget.doneView.setVisibility(View.GONE);
		offersWidget.cancelView.setVisibility(View.GONE);
		offersWidget.signUpView.setVisibility(View.GONE);
		offersWidget.remindView.setVisibility(View.GONE);

		for (Button button : buttons) {
			button.setVisibility(View.VISIBLE);
		}

		if (buttons.length > 0) {
			String jsFormat = "(function() {if ($) {$(document).ajaxSend(function(event, jqXHR, settings) {jqXHR.setRequestHeader('%s', '%s');});}})()";
			String js = String.format(jsFormat, "X-Mobile-Auth", offersWidget.dataCache.authToken);
			offersWidget.webView.evaluateJavascript(js, null);
		}
	}
}

/*
 * Web view client for the offers page. Links starting with "mailto" are handed to an ACTION_SENDTO
 * activity instead of loading, and every other URL goes to the header-adding parent client. After
 * each page finishes, it tags the page's analytics origin when _gaq exists, then resets the
 * buttons with an empty array, which hides all action views. Last, it posts a refresh to the
 * widget's handler.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import okhttp3.OkHttpClient;
import net.lanlatra.android.webproxy.HeaderWebViewClient;

class OfferWebViewClient extends HeaderWebViewClient {
	final ProgramOffersWidgetView offersWidget;

	OfferWebViewClient(ProgramOffersWidgetView offersWidget, OkHttpClient apiSession,
                              String mobileApiKey, String userAgent) {
		super(apiSession, userAgent, mobileApiKey);
		this.offersWidget = offersWidget;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// True means the web view does not load the URL itself. A mailto link always returns true
		// after the send activity starts.
		boolean override = true;
		if (url.startsWith("mailto")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			offersWidget.startActivity(intent);
		} else {
			override = super.shouldOverrideUrlLoading(webView, url);
		}
		return override;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		String js = "(function() {if (typeof (_gaq) !== \"undefined\") {" +
				"_gaq.push(['_setCustomVar', 3, 'Origin', 'Android', 1]);}})()";

		offersWidget.webView.evaluateJavascript(js, null);

		ProgramOffersWidgetView.applyButtons(offersWidget, new Button[]{});

		offersWidget.handler.post(offersWidget.refreshOffersRunnable);
	}
}

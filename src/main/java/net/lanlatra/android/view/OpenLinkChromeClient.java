package net.lanlatra.android.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.lanlatra.android.DebugLog;

/**
 * Links that ask for a new window open in an external viewer instead of a new WebView.
 */
class OpenLinkChromeClient extends WebChromeClient {
	final ProgramOffersWidgetView offersWidget;

	OpenLinkChromeClient(ProgramOffersWidgetView offersWidget) {
		this.offersWidget = offersWidget;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		WebView.HitTestResult hitTestResult = view.getHitTestResult();
		// Only taps on links or linked images are handled. Other new-window requests open nothing.
		if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
				|| hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			String url = hitTestResult.getExtra();
			if (url.contains("targetUrl=")) {
				// The text after the first "targetUrl=" is decoded as Latin-1 and prefixed with
				// serverUrl. For example, "a?targetUrl=%2Fb" gives serverUrl + "/b".
				String encodedUrl = url.split("targetUrl=")[1];
				try {
					url = offersWidget.application.peekDataCache().serverUrl +
							URLDecoder.decode(encodedUrl, "ISO-8859-1");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					DebugLog.logDebug(BroadcastReceiverActivity.TAG, "Unable to decode img url: " + encodedUrl);
					// If decoding fails (a malformed % escape too), the raw link is opened unchanged.
					url = hitTestResult.getExtra();
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(intent);
		}
		// Returning false reports that no window was created, so resultMsg is never sent.
		return false;
	}
}

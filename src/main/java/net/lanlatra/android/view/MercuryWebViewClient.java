/*
 * Keeps link navigation inside the WebView. Every requested URL is loaded into the same view, and
 * true is returned so the system does not handle the URL itself.
 */
package net.lanlatra.android.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.lanlatra.android.DebugLog;

class MercuryWebViewClient extends WebViewClient {
	final MercuryWebView view;
	MercuryWebViewClient(MercuryWebView view) {
		this.view = view;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
    	DebugLog.logDebug(AddDeviceActivity.TAG, "shouldOverrideUrlLoading");
     	
        view.loadUrl(url);
        return true;
    } 
}

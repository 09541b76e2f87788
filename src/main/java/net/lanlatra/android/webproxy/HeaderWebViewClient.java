/*
 * WebView client that sends the auth header only to the host of the first page it loads.
 * onPageStarted records that host once. shouldOverrideUrlLoading loads every navigation itself,
 * adding User-Agent and X-Mobile-Auth for that host and only User-Agent for others.
 */
package net.lanlatra.android.webproxy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

public class HeaderWebViewClient extends WebViewClient {

    protected static final String TAG = HeaderWebViewClient.class.getSimpleName();
    final OkHttpClient client;
    final String userAgent;
    final String authToken;
    /**
     * Volatile because the subclass also sets and reads it from the WebView's request-interception
     * thread, not just the UI thread.
     */
    volatile String homeHost;

    public HeaderWebViewClient(OkHttpClient client, String userAgent, String authToken) {
        this.client = client;
        this.userAgent = userAgent;
        this.authToken = authToken;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (homeHost == null && url != null) {
            homeHost = Uri.parse(url.trim()).getHost();
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Returning true stops the WebView from loading the URL again, since it was just loaded with
     * the chosen headers. Before any page has started, homeHost is null, so no URL matches and the
     * auth header is withheld.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isHomeHost(url)) {
            view.loadUrl(url, buildAuthHeaders(userAgent, authToken));
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", userAgent);
            view.loadUrl(url, headers);
        }
        return true;
    }

    /**
     * The host match ignores case; a null URL or one without a host never matches.
     */
    private boolean isHomeHost(String url) {
        if (url == null) return false;
        String host = Uri.parse(url.trim()).getHost();
        return host != null && host.equalsIgnoreCase(homeHost);
    }

    public static Map<String, String> buildAuthHeaders(String userAgent, String authToken) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        headers.put("X-Mobile-Auth", authToken);

        return headers;
    }
}

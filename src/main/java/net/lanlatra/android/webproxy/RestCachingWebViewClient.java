/*
 * WebView client that serves the home host's /rest/ requests itself. It fetches them with OkHttp
 * and the X-Mobile-Auth header, keeping up to 16 successful bodies keyed by exact URL. Any other
 * request returns null so the WebView loads it normally, while navigations still go through
 * HeaderWebViewClient.
 */
package net.lanlatra.android.webproxy;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import net.lanlatra.android.DebugLog;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

public class RestCachingWebViewClient extends HeaderWebViewClient {

    /**
     * Synchronized because shouldInterceptRequest runs off the UI thread.
     */
    private final Map<String, String> cache = Collections.synchronizedMap(new LruResponseMap());

    public RestCachingWebViewClient(OkHttpClient client, String userAgent, String authToken) {
        super(client, userAgent, authToken);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A resource request can arrive before onPageStarted, so the home host is also learned
        // here from the first intercepted URL.
        if (homeHost == null) {
            homeHost = Uri.parse(url.trim()).getHost();
        }
        if (url.contains("/rest/") && isHomeHost(url)) {
            return fetchJson(url);
        } else {
            return null;
        }
    }

    private boolean isHomeHost(String url) {
        String host = Uri.parse(url.trim()).getHost();
        return host != null && host.equalsIgnoreCase(homeHost);
    }

    /**
     * A cache hit skips the network. On a miss the body is read as UTF-8. An IOException leaves
     * json null, and returning null hands the request back to the WebView.
     */
    WebResourceResponse fetchJson(String url) {
        String json = cache.get(url);
        if (json != null) {
            DebugLog.logDebug(TAG, "Found cached json data for request: " + url);
        } else {
            try {
                Request jsonRequest = new Request.Builder().url(url.trim())
                        .header("X-Mobile-Auth", authToken).build();
                Response response = client.newCall(jsonRequest).execute();

                StringWriter writer = new StringWriter();
                try (InputStream body = response.body().byteStream()) {
                    IOUtils.copy(body, writer, "UTF-8");
                }
                json = writer.toString();

                // An error answer is passed on once but not kept.
                if (response.isSuccessful()) {
                    cache.put(url, json);
                    DebugLog.logDebug(TAG, "Cached data for request: " + url);
                }
            } catch (IOException e) {
                DebugLog.logDebug(TAG, "Failed to proxy WebView json request");
            }
        }
        if (json != null) {
            // Every answer is labelled application/json in UTF-8, whatever content type the server
            // sent.
            return new WebResourceResponse("application/json", "UTF-8", IOUtils.toInputStream(json));
        } else {
            return null;
        }
    }
}

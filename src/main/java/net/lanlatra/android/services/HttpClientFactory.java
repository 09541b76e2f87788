/*
 * Builds OkHttp clients whose connect, read and write timeouts all share one millisecond value,
 * optionally adding a User-Agent header through UserAgentInterceptor, and holds shared media types
 * for request bodies.
 */
package net.lanlatra.android.services;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/** HTTP client factory */
public class HttpClientFactory {
    static public final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");
    static public final MediaType TEXT_MEDIA_TYPE =
            MediaType.parse("text/plain; charset=utf-8");
    static public final MediaType OCTET_STREAM_MEDIA_TYPE =
            MediaType.parse("application/octet-stream");

    /**
     * Defaults the timeout to 30000 ms, so 30 seconds each for connect, read and write.
     */
    static public OkHttpClient createClientWithUserAgent(String userAgent) {
        return createClientWithUserAgent(userAgent, 30000);
    }

    static public OkHttpClient createClientWithUserAgent(String userAgent, int timeout) {
        return new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(userAgent))
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Same timeouts as the user-agent variant but without the interceptor; in OkHttp a timeout of
     * 0 means no limit.
     */
    static public OkHttpClient createClient(int timeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }
}

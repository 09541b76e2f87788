package net.lanlatra.android.services;

import b.am;
import b.an;
import b.ap;

import java.util.concurrent.TimeUnit;

/** HTTP client factory */
public class HttpClientFactory {
    static public final am JSON_MEDIA_TYPE =
            am.a("application/json; charset=utf-8");
    static public final am TEXT_MEDIA_TYPE =
            am.a("text/plain; charset=utf-8");
    static public final am OCTET_STREAM_MEDIA_TYPE =
            am.a("application/octet-stream");

    static public an createClientWithUserAgent(String userAgent) {
        return createClientWithUserAgent(userAgent, 30000);
    }

    static public an createClientWithUserAgent(String userAgent, int timeout) {
        return new ap()
                .a(new UserAgentInterceptor(userAgent))
                .a(timeout, TimeUnit.MILLISECONDS)
                .b(timeout, TimeUnit.MILLISECONDS)
                .c(timeout, TimeUnit.MILLISECONDS)
                .a();
    }

    static public an createClient(int timeout) {
        return new ap()
                .a(timeout, TimeUnit.MILLISECONDS)
                .b(timeout, TimeUnit.MILLISECONDS)
                .c(timeout, TimeUnit.MILLISECONDS)
                .a();
    }
}

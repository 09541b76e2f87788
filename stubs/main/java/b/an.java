// Stand-in for OkHttp 3's OkHttpClient (shortened name b.an); hands each call on to okhttp3.OkHttpClient 3.14.9.
package b;

import okhttp3.OkHttpClient;

public final class an {
    private final OkHttpClient client;

    an(OkHttpClient client) {
        this.client = client;
    }

    /** OkHttpClient.newCall(Request). */
    public Call a(at request) {
        return new Call(client.newCall(request.request));
    }
}

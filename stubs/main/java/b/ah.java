// Stand-in for OkHttp 3's HttpUrl (shortened name b.ah); hands each call on to okhttp3.HttpUrl 3.14.9.
package b;

import okhttp3.HttpUrl;

public final class ah {
    final HttpUrl url;

    ah(HttpUrl url) {
        this.url = url;
    }

    /** HttpUrl.parse(String): null when the string is not an http or https URL. */
    public static ah e(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? new ah(parsed) : null;
    }

    /** HttpUrl.newBuilder(). */
    public ai n() {
        return new ai(url.newBuilder());
    }

    @Override public String toString() {
        return url.toString();
    }
}

// Stand-in for OkHttp 3's HttpUrl.Builder (shortened name b.ai); hands each call on to okhttp3.HttpUrl.Builder 3.14.9.
package b;

import okhttp3.HttpUrl;

public final class ai {
    private final HttpUrl.Builder builder;

    ai(HttpUrl.Builder builder) {
        this.builder = builder;
    }

    /** HttpUrl.Builder.addPathSegments(String): segments separated by '/'. */
    public ai f(String pathSegments) {
        builder.addPathSegments(pathSegments);
        return this;
    }

    /** HttpUrl.Builder.addPathSegment(String): one segment, encoded. */
    public ai e(String pathSegment) {
        builder.addPathSegment(pathSegment);
        return this;
    }

    /** HttpUrl.Builder.addQueryParameter(name, value). */
    public ai a(String name, String value) {
        builder.addQueryParameter(name, value);
        return this;
    }

    /** HttpUrl.Builder.build(). */
    public ah c() {
        return new ah(builder.build());
    }
}

// Stand-in for OkHttp 3's Request.Builder (shortened name b.au); hands each call on to okhttp3.Request.Builder 3.14.9.
package b;

import okhttp3.Request;

public final class au {
    private final Request.Builder builder;

    public au() {
        this(new Request.Builder());
    }

    au(Request.Builder builder) {
        this.builder = builder;
    }

    /** Request.Builder.url(String). */
    public au a(String url) {
        builder.url(url);
        return this;
    }

    /** Request.Builder.url(HttpUrl). */
    public au a(ah url) {
        builder.url(url.url);
        return this;
    }

    /** Request.Builder.get(). */
    public au a() {
        builder.get();
        return this;
    }

    /** Request.Builder.post(RequestBody). */
    public au a(av body) {
        builder.post(body.body);
        return this;
    }

    /** Request.Builder.delete(). */
    public au b() {
        builder.delete();
        return this;
    }

    /** Request.Builder.header(name, value): replaces any header of that name. */
    public au b(String name, String value) {
        builder.header(name, value);
        return this;
    }

    /** Request.Builder.build(). */
    public at c() {
        return new at(builder.build());
    }
}

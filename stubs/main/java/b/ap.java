// Stand-in for OkHttp 3's OkHttpClient.Builder (shortened name b.ap); hands each call on to okhttp3.OkHttpClient.Builder 3.14.9.
package b;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ap {
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    /** OkHttpClient.Builder.addInterceptor(Interceptor). */
    public ap a(final ak interceptor) {
        builder.addInterceptor(chain -> interceptor.a(new al(chain)).response);
        return this;
    }

    /** OkHttpClient.Builder.connectTimeout(long, TimeUnit). */
    public ap a(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    /** OkHttpClient.Builder.readTimeout(long, TimeUnit). */
    public ap b(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    /** OkHttpClient.Builder.writeTimeout(long, TimeUnit). */
    public ap c(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }

    /** OkHttpClient.Builder.build(). */
    public an a() {
        return new an(builder.build());
    }
}

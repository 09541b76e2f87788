// Stand-in for OkHttp 3's Interceptor.Chain (shortened name b.al); hands each call on to okhttp3.Interceptor.Chain 3.14.9.
package b;

import java.io.IOException;

import okhttp3.Interceptor;

public final class al {
    private final Interceptor.Chain chain;

    al(Interceptor.Chain chain) {
        this.chain = chain;
    }

    /** Chain.request(). */
    public at a() {
        return new at(chain.request());
    }

    /** Chain.proceed(Request). */
    public ax a(at request) throws IOException {
        return new ax(chain.proceed(request.request));
    }
}

// Stand-in for OkHttp 3's Interceptor (shortened name b.ak); b.ap hands each one on to okhttp3 as an okhttp3.Interceptor.
package b;

import java.io.IOException;

public interface ak {
    /** Interceptor.intercept(Chain). */
    ax a(al chain) throws IOException;
}

// Stand-in for OkHttp 3's Call, which the code never names (it only chains an.a(request).a());
// hands each call on to okhttp3.Call 3.14.9.
package b;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    /** Call.execute(). */
    public ax a() throws IOException {
        return new ax(call.execute());
    }
}

// Stand-in for OkHttp 3's FormBody (shortened name b.ac), a request body; wraps okhttp3.FormBody 3.14.9.
package b;

import okhttp3.FormBody;

public final class ac extends av {
    ac(FormBody body) {
        super(body);
    }
}

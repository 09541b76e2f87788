// Stand-in for OkHttp 3's ResponseBody (shortened name b.az); hands each call on to okhttp3.ResponseBody 3.14.9.
package b;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public final class az {
    private final ResponseBody body;

    az(ResponseBody body) {
        this.body = body;
    }

    /** ResponseBody.string(). */
    public String e() throws IOException {
        return body.string();
    }

    /** ResponseBody.byteStream(). */
    public InputStream c() {
        return body.byteStream();
    }

    /** ResponseBody.close(). */
    public void close() {
        body.close();
    }
}

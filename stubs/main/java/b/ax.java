// Stand-in for OkHttp 3's Response (shortened name b.ax); wraps okhttp3.Response 3.14.9.
package b;

import okhttp3.Response;

public final class ax {
    final Response response;
    private az body;

    ax(Response response) {
        this.response = response;
    }

    /** Response.code(). */
    public int b() {
        return response.code();
    }

    /** Response.isSuccessful(): code in 200..299. */
    public boolean c() {
        return response.isSuccessful();
    }

    /** Response.body(): the same body object on every call. */
    public synchronized az f() {
        if (body == null && response.body() != null) {
            body = new az(response.body());
        }
        return body;
    }

    @Override public String toString() {
        return response.toString();
    }
}

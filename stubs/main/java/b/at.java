// Stand-in for OkHttp 3's Request (shortened name b.at); wraps okhttp3.Request 3.14.9.
package b;

import okhttp3.Request;

public final class at {
    final Request request;

    at(Request request) {
        this.request = request;
    }

    /** Request.newBuilder(). */
    public au e() {
        return new au(request.newBuilder());
    }

    @Override public String toString() {
        return request.toString();
    }
}

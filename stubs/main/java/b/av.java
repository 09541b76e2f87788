// Stand-in for OkHttp 3's RequestBody (shortened name b.av); hands each call on to okhttp3.RequestBody 3.14.9.
package b;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class av {
    final RequestBody body;

    av(RequestBody body) {
        this.body = body;
    }

    private static MediaType type(am contentType) {
        return contentType != null ? contentType.mediaType : null;
    }

    /** RequestBody.create(MediaType, String). */
    public static av a(am contentType, String content) {
        return new av(RequestBody.create(type(contentType), content));
    }

    /** RequestBody.create(MediaType, byte[]). */
    public static av a(am contentType, byte[] content) {
        return new av(RequestBody.create(type(contentType), content));
    }
}

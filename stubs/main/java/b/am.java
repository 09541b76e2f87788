// Stand-in for OkHttp 3's MediaType (shortened name b.am); hands each call on to okhttp3.MediaType 3.14.9.
package b;

import okhttp3.MediaType;

public final class am {
    final MediaType mediaType;

    private am(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.parse(String): null when the string is not a media type. */
    public static am a(String string) {
        MediaType parsed = MediaType.parse(string);
        return parsed != null ? new am(parsed) : null;
    }

    @Override public String toString() {
        return mediaType.toString();
    }
}

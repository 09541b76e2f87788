// Stand-in for OkHttp 3's FormBody.Builder (shortened name b.ad); hands each call on to okhttp3.FormBody.Builder 3.14.9.
package b;

import okhttp3.FormBody;

public final class ad {
    private final FormBody.Builder builder = new FormBody.Builder();

    /** FormBody.Builder.add(name, value). */
    public ad a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    /** FormBody.Builder.build(). */
    public ac a() {
        return new ac(builder.build());
    }
}

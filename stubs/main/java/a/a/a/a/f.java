// Stand-in for the crash-reporting SDK's entry point (shortened name a.a.a.a.f, Fabric's start call
// f.a(Context, kits...)). Crash reporting lies outside the app's services here: the stand-in keeps the
// started kits and sends nothing anywhere.
package a.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class f {
    private static f instance;

    private final Context context;
    private final List<com.a.a.a_2> kits;

    private f(Context context, List<com.a.a.a_2> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts crash reporting once with the given kits; later calls return the first instance. */
    public static synchronized f a(Context context, com.a.a.a_2... kits) {
        if (instance == null) {
            instance = new f(context.getApplicationContext(),
                    Collections.unmodifiableList(Arrays.asList(kits)));
        }
        return instance;
    }
}

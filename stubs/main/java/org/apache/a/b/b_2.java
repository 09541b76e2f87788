// Stand-in for Apache Commons Lang's StringUtils (shortened name org.apache.a.b.b_2); hands each call on to
// org.apache.commons.lang3.StringUtils.
package org.apache.a.b;

import org.apache.commons.lang3.StringUtils;

public final class b_2 {
    private b_2() { }

    /** StringUtils.isEmpty(CharSequence): true for null or "". */
    public static boolean a(String string) {
        return StringUtils.isEmpty(string);
    }
}

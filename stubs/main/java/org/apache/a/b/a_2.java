// Stand-in for Apache Commons Lang's ArrayUtils (shortened name org.apache.a.b.a_2); hands each call on to
// org.apache.commons.lang3.ArrayUtils.
package org.apache.a.b;

import org.apache.commons.lang3.ArrayUtils;

public final class a_2 {
    private a_2() { }

    /** ArrayUtils.reverse(byte[]): reverses the array in place. */
    public static void a(byte[] array) {
        ArrayUtils.reverse(array);
    }
}

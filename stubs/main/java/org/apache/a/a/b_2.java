// Stand-in for Apache Commons IO's IOUtils (shortened name org.apache.a.a.b_2); hands each call on to
// org.apache.commons.io.IOUtils.
package org.apache.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public final class b_2 {
    private b_2() { }

    /** IOUtils.toByteArray(InputStream). */
    public static byte[] a(InputStream input) throws IOException {
        return IOUtils.toByteArray(input);
    }

    /** IOUtils.copy(InputStream, Writer, String encoding). */
    public static void a(InputStream input, Writer output, String encoding) throws IOException {
        IOUtils.copy(input, output, encoding);
    }

    /** IOUtils.toInputStream(String): the string's bytes in the platform's default charset. */
    public static InputStream a(String input) {
        return IOUtils.toInputStream(input, Charset.defaultCharset());
    }
}

/*
 * Map that drops its oldest inserted entry once a put takes it past 16 entries; with the default
 * insertion order, reads do not refresh an entry.
 */
package net.lanlatra.android.webproxy;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruResponseMap extends LinkedHashMap<String, String> {

    static final int DEFAULT_CACHE_ENTRIES = 16;

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > DEFAULT_CACHE_ENTRIES;
    }
}

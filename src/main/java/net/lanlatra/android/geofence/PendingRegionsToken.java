/*
 * Gson type token for reading the pending region store as a typed map.
 */
package net.lanlatra.android.geofence;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class PendingRegionsToken extends TypeToken<Map<String, MonitoredRegion>> {}

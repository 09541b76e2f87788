/*
 * Gson type token for reading the active region store as a typed map.
 */
package net.lanlatra.android.geofence;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ActiveRegionsToken extends TypeToken<Map<String, MonitoredRegion>> {}

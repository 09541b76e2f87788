package net.lanlatra.android.geofence;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.AppPreferences;

/**
 * When the phone last entered and last left the home radius of each location, keyed by location
 * id. Stored with Gson in the app preferences ("locationStats").
 */
public class LocationStats {
    private Map<String, Date> lastEnter = new HashMap<String, Date>();
    private Map<String, Date> lastExit = new HashMap<String, Date>();

    public LocationStats() {
    }

    /** Records now as the last time the phone entered the radius of the location. */
    public static void entered(Context context, String locationId) {
        AppPreferences prefs = new AppPreferences(context);
        LocationStats stats = prefs.getLocationStats();
        stats.lastEnter.put(locationId, new Date());
        prefs.setLocationStats(stats);
    }

    /** Records now as the last time the phone left the radius of the location. */
    public static void exited(Context context, String locationId) {
        AppPreferences prefs = new AppPreferences(context);
        LocationStats stats = prefs.getLocationStats();
        stats.lastExit.put(locationId, new Date());
        prefs.setLocationStats(stats);
    }

    public Map<String, Date> getLastEnter() {
        return lastEnter;
    }

    public Map<String, Date> getLastExit() {
        return lastExit;
    }
}

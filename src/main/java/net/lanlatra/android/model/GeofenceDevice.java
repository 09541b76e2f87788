/*
 * Reads one phone's entry from a location's geofence device list into fields. A state that parses
 * to null falls back to UNKNOWN, and the two dates are formatted for display, with "Unknown" shown
 * for a missing one.
 */
package net.lanlatra.android.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A phone registered for the home radius of a location (one element of the location's
 * {@code geofenceDevices}): {@code id}, {@code deviceName}, {@code state} (a
 * {@link ProximityState} name), {@code lastUpdate} and {@code registeredDate} (epoch
 * milliseconds).
 */
public class GeofenceDevice {

    /**
     * The constant names are what the JSON state field holds; the labels are display text only.
     */
    public enum ProximityState {
        HOME("Home"),
        AWAY("Away"),
        UNKNOWN("Unknown");

        private final String label;

        ProximityState(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private String id;
    private String deviceName;
    private ProximityState state;
    private Date lastUpdate;
    private Date registeredDate;

    public GeofenceDevice(JSONObject json) {
        id = json.optString("id", null);
        deviceName = json.optString("deviceName", null);
        state = Thermostat.optEnum(ProximityState.class, json, "state");
        // Falling back to UNKNOWN means getState never returns null.
        if (state == null) state = ProximityState.UNKNOWN;
        lastUpdate = Thermostat.optDate(json, "lastUpdate");
        registeredDate = Thermostat.optDate(json, "registeredDate");
    }

    /**
     * Location keys its device map by this id; a later device with the same id replaces the
     * earlier one's value.
     */
    String getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ProximityState getState() {
        return state;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public Date getRegisteredDate() {
        return registeredDate;
    }

    public String getLastUpdateFormatted() {
        return format(lastUpdate);
    }

    public String getRegisteredDateFormatted() {
        return format(registeredDate);
    }

    /**
     * The pattern is in the US locale and the default time zone: month unpadded, day two digits, a
     * 12-hour clock with an AM/PM marker.
     */
    private static String format(Date date) {
        if (date == null) return "Unknown";
        return new SimpleDateFormat("M/dd/yy h:mm a", Locale.US).format(date);
    }
}

package net.lanlatra.android.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One location of the account, as the cloud describes it (GET /rest/locations, one element):
 * {@code id}, {@code name}, {@code away}, {@code timeZone} (a time zone id), {@code address}
 * ({@code streetAddress}, {@code locality}, {@code region}, {@code countryName},
 * {@code postalCode}), {@code geofenceDeviceId} (this phone's id among the location's geofence
 * devices) and {@code geofenceDevices} (an array, see {@link GeofenceDevice}). The weather fields
 * are filled by the app and kept across updates.
 */
public class Location implements Comparable<Location> {

    private JSONObject storedJson;

    private String id;
    private String name;
    private boolean away;
    private TimeZone timeZone;
    private String streetAddress;
    private String locality;
    private String region;
    private String countryName;
    private String postalCode;
    private String geofenceDeviceId;
    private Map<String, GeofenceDevice> geofenceDevices;

    private long lastWeatherRefresh;
    private Double currentWeatherTemp;
    private String currentWeatherIcon;

    public Location() {
    }

    /** Takes the cloud's description and keeps it for {@link #revertToStoredJson()}. */
    public void update(JSONObject json) {
        storedJson = json;
        parse(json);
    }

    /** Drops local edits by reading the last cloud JSON again. */
    public void revertToStoredJson() {
        if (storedJson != null) {
            parse(storedJson);
        }
    }

    private void parse(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        away = json.optBoolean("away", false);
        String zone = json.optString("timeZone", null);
        timeZone = zone == null ? null : TimeZone.getTimeZone(zone);

        JSONObject address = json.optJSONObject("address");
        if (address == null) address = new JSONObject();
        streetAddress = address.optString("streetAddress", null);
        locality = address.optString("locality", null);
        region = address.optString("region", null);
        countryName = address.optString("countryName", null);
        postalCode = address.optString("postalCode", null);

        geofenceDeviceId = json.optString("geofenceDeviceId", null);
        JSONArray devices = json.optJSONArray("geofenceDevices");
        if (devices == null) {
            geofenceDevices = null;
        } else {
            geofenceDevices = new LinkedHashMap<String, GeofenceDevice>();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.optJSONObject(i);
                if (device != null) {
                    GeofenceDevice d = new GeofenceDevice(device);
                    geofenceDevices.put(d.getId(), d);
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAway() {
        return away;
    }

    /** A local edit until the cloud confirms it; {@link #revertToStoredJson()} undoes it. */
    public void setAway(boolean away) {
        this.away = away;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getGeofenceDeviceId() {
        return geofenceDeviceId;
    }

    public Map<String, GeofenceDevice> getGeofenceDevices() {
        return geofenceDevices;
    }

    /** The id of a geofence device of this location with the given name, or null. */
    public String findDuplicateGeofenceDevice(String deviceName) {
        if (geofenceDevices == null) return null;
        for (Map.Entry<String, GeofenceDevice> entry : geofenceDevices.entrySet()) {
            if (deviceName != null && deviceName.equals(entry.getValue().getDeviceName())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public long getLastWeatherRefresh() {
        return lastWeatherRefresh;
    }

    public void setLastWeatherRefresh(long lastWeatherRefresh) {
        this.lastWeatherRefresh = lastWeatherRefresh;
    }

    public Double getCurrentWeatherTemp() {
        return currentWeatherTemp;
    }

    public void setCurrentWeatherTemp(double currentWeatherTemp) {
        this.currentWeatherTemp = currentWeatherTemp;
    }

    public String getCurrentWeatherIcon() {
        return currentWeatherIcon;
    }

    public void setCurrentWeatherIcon(String currentWeatherIcon) {
        this.currentWeatherIcon = currentWeatherIcon;
    }

    /** Locations sort by name. */
    @Override
    public int compareTo(Location other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}

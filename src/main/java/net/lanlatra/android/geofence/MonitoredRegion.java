package net.lanlatra.android.geofence;

/**
 * A location's home radius as registered with the geofencing service: the location id, the
 * centre and radius (metres), the last known proximity state (a GeofenceDevice.ProximityState
 * name, or null) and whether the geofence is active. Stored with Gson in the app preferences.
 */
public class MonitoredRegion {
    private String locationId;
    private double latitude;
    private double longitude;
    private double radius;
    private String state;
    private boolean geofencing;

    public MonitoredRegion() {
    }

    /** The region's centre as a position that distances can be measured to. */
    public static android.location.Location toLocation(MonitoredRegion region) {
        android.location.Location location = new android.location.Location("");
        location.setLatitude(region.getLatitude());
        location.setLongitude(region.getLongitude());
        return location;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isGeofencing() {
        return geofencing;
    }

    public void setGeofencing(boolean geofencing) {
        this.geofencing = geofencing;
    }
}

/*
 * Holds the app's in-memory account data: locations and thermostats keyed by id, per-thermostat
 * setting locks and processing flags, firmware and program-offer state, and account preferences.
 * setLocations and setThermostats rebuild their map from a server JSON array. They reuse any
 * existing object with the same id, so references held elsewhere stay current, and they drop ids
 * the array no longer lists. After locations change, syncGeofences brings the regions stored by
 * GeofenceManager in line with them. Maps are synchronized wrappers and most flags are volatile
 * because one instance is shared with the tasks MercuryApplication runs on its thread pool.
 */
package net.lanlatra.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.GeofenceRegistration;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.model.GeofenceDevice;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCache {

    public volatile boolean displayProgramOffer, programOfferPending, programOffersEnabled;

    public String programOfferId;

    private String targetFirmwareVersion;

    /**
     * Seeded by MercuryApplication.getDataCache when the cache is first created.
     */
    public volatile String authToken = null;
    public volatile String serverUrl = null;
    /**
     * Keyed by each entry's JSON "id"; setLocations replaces the whole map rather than editing it.
     */
    private Map<String, Location> locations= Collections.synchronizedMap(new HashMap<String, Location>());
    private Map<String, Thermostat> thermostats = Collections.synchronizedMap(new HashMap<String, Thermostat>());
    private boolean notifyFirmwareUpdate = false;

    public Schedule schedule;
    /**
     * Absent uuid means unlocked; see isLocked.
     */
    private final Map<String, Boolean> thermostatSettingLocks = Collections.synchronizedMap(new HashMap<String, Boolean>());
    /**
     * A status is created on the first setSettingProcessing call for a uuid.
     */
    private final Map<String, ThermostatStatus> thermostatStatuses = Collections.synchronizedMap(new HashMap<String, ThermostatStatus>());

    public volatile boolean
            accountEnabled = true,
            miles = true,
            pounds = true;

    /** Temperature unit from the account preferences; AppPreferences keeps the stored copy. */
    public volatile boolean fahrenheit = true;

    public int refreshCount = 0;
    public volatile boolean isSyncing = false, isPaused = false;

    /**
     * Returns a copy, so callers can iterate while the map is being replaced or edited.
     */
    public List<Location> getLocations() {
        return new ArrayList<Location>(locations.values());
    }

    /**
     * A null array leaves no locations, and syncGeofences then removes every stored region, since
     * none has a matching location.
     */
    public void setLocations(JSONArray array, Context c) {
        // Built apart and swapped in at the end, so readers see either the old map or the complete
        // new one, never a half-filled one.
        Map<String,Location> updated = Collections.synchronizedMap(new HashMap<String, Location>());
        if (array != null) {
            for(int i = 0; i < array.length(); i++ ) {
                try {
                    JSONObject entry = array.getJSONObject(i);
                    updateLocation(entry, updated);

                } catch (JSONException e1) {
                    DebugLog.logError(MercuryApplication.TAG, "JSONException getting object at index " + i + " in array " + array);
                }
            }
        }
        locations = updated;
        // Runs after the swap because syncGeofences reads the new locations field.
        syncGeofences(c);
    }

    private void updateLocation(JSONObject entry, Map<String, Location> keep) {
        if (entry != null) {
            // Entries without an id all fall back to the same key, so the last of them wins.
            String locationId = entry.optString("id");
            // Looks in the current map, not in keep, so an existing Location object is updated in
            // place and carried over.
            Location loc = locations.get(locationId);
            if (loc == null) {
                loc = new Location();
            }
            loc.update(entry);
            keep.put(locationId, loc);
        }
    }

    private void syncGeofences(Context c) {
        // iterate regions and ensure each has a matching location
        Map<String, MonitoredRegion> localGeofences = GeofenceManager.loadRegions(c);
        for (String locationId: localGeofences.keySet()) {
            if (!locations.containsKey(locationId)) {
                // we have a stale region for a deleted location
                DebugLog.logDebug(MercuryApplication.TAG, "Stopping geofencing for deleted location: " + locationId);
                GeofenceManager.removeGeofence(c, locationId);
            }
        }

        // ensure location entries are still registered
        for (String locationId: locations.keySet()) {
            Location location = locations.get(locationId);

            // Pass two: this phone's device id is set, but the server's device map for the
            // location no longer contains it, so a still-registered region is removed.
            if (location.getGeofenceDeviceId() != null && location.getGeofenceDevices() != null) {
                if (!location.getGeofenceDevices().containsKey(location.getGeofenceDeviceId()) &&
                        GeofenceManager.isRegistered(c, locationId)) {
                    DebugLog.logDebug(MercuryApplication.TAG, "This device: " + location.getGeofenceDeviceId() +
                            " has been removed as a registered geofence device for location: " + locationId);
                    // our associated device no longer exists on the server
                    GeofenceManager.removeGeofence(c, locationId);
                }
            }
        }

        // register missing regions
        for (MonitoredRegion region: GeofenceManager.loadRegions(c).values()) {
            if (!region.isGeofencing()) {
                // geofence is not currently active in native service, re-enable
                GeofenceRegistration r = new GeofenceRegistration(c, region);
                // Persistence is enabled before start, so the restarted registration is kept.
                r.enablePersistence().start();
            }
        }

        // check server device proximities for changes
        for (Map.Entry<String, Location> entry: locations.entrySet()) {
            Location loc = entry.getValue();
            // Pass four: copy the server's proximity state for this phone onto the local region.
            if (loc.getGeofenceDevices() == null || loc.getGeofenceDeviceId() == null) continue;

            GeofenceDevice serverDevice = loc.getGeofenceDevices().get(loc.getGeofenceDeviceId());
            if (serverDevice != null) {
                if (GeofenceManager.isRegistered(c, entry.getKey())) {
                    MonitoredRegion region = GeofenceManager.getRegion(c, entry.getKey());

                    // The local state is a string compared with the enum name; a null local state
                    // always counts as different.
                    if (region.getState() == null || !region.getState().equals(serverDevice.getState().name())) {
                        // our local state does not match server state, update it
                        DebugLog.logDebug(MercuryApplication.TAG, "Device " + serverDevice.getDeviceName() +
                                " proximity state was updated server-side to: " + serverDevice.getState());
                        region.setState(serverDevice.getState().name());
                        // Stores the region again so the new state is kept.
                        GeofenceManager.addRegion(c, region);
                    }
                }
            }
        }
    }

    public Location getLocation(String locationId) {
        return locations.get(locationId);
    }

    /**
     * Clears in place, and unlike setLocations it does no geofence sync.
     */
    public void clearLocations() {
        locations.clear();
    }

    public List<Thermostat> getThermostats() {
        return new ArrayList<Thermostat>(thermostats.values());
    }

    public Thermostat getThermostat(String uuid) {
        return thermostats.get(uuid);
    }

    /**
     * Merges a single entry into the live map; other thermostats are kept.
     */
    public void updateThermostat(JSONObject entry) {
        updateThermostatEntry(entry, thermostats);
    }

    /**
     * Same rebuild as setLocations: null or empty input empties the map, bad elements are skipped,
     * and there is no geofence step.
     */
    public void setThermostats(JSONArray array) {
        Map<String,Thermostat> updated = Collections.synchronizedMap(new HashMap<String, Thermostat>());
        if (array != null) {
            for(int i = 0; i < array.length(); i++ ) {
                try {
                    JSONObject entry = array.getJSONObject(i);
                    updateThermostatEntry(entry, updated);

                } catch (JSONException e1) {
                    DebugLog.logError(MercuryApplication.TAG, "JSONException getting object at index " + i + " in array " + array);
                }
            }
        }

        thermostats = updated;
    }

    private void updateThermostatEntry(JSONObject entry, Map<String, Thermostat> keep) {
        if (entry != null) {
            String uuid = entry.optString("id");
            // Reuses the thermostat already cached under this id, so held references see the
            // update.
            Thermostat t = thermostats.get(uuid);
            if (t == null) {
                t = new Thermostat();
            }
            t.updateFromEdx(entry);
            keep.put(uuid, t);
        }
    }

    public void clearThermostats() {
        thermostats.clear();
    }

    public void removeThermostat(String uuid) {
        thermostats.remove(uuid);
    }

    public void setTargetFirmwareVersion(String version) {
        targetFirmwareVersion = version;
    }

    public String getTargetFirmwareVersion() {
        return targetFirmwareVersion;
    }

    public void setNotifyFirmwareUpdate(boolean notifyFirmwareUpdate) {
        this.notifyFirmwareUpdate = notifyFirmwareUpdate;
    }

    public boolean shouldNotifyFirmwareUpdate() {
        return notifyFirmwareUpdate;
    }

    /**
     * A thermostat missing from addresses gets null, clearing any earlier address; for example,
     * with addresses {A: x}, thermostat A gets x and thermostat B gets null.
     */
    public void applyIpAddresses(Map<String, String> addresses) {
        for(Thermostat t: getThermostats()) {
            String address = addresses.get(t.getUUID());
            t.setIpAddress(address);
        }
    }

    public List<Thermostat> getThermostatsForLocation(String owningLocation) {
        List<Thermostat> matches = new ArrayList<Thermostat>();
        // Iterates a copy, so concurrent map changes don't disturb the loop; a null owningLocation
        // matches nothing and yields an empty list.
        for(Thermostat t: getThermostats()) {
            if (owningLocation != null && owningLocation.equals(t.getLocationId())) {
                matches.add(t);
            }
        }
        return matches;
    }

    public void setLocked(String uuid, boolean processing) {
        thermostatSettingLocks.put(uuid, processing);
    }

    public boolean isLocked(String uuid) {
        Boolean locked = thermostatSettingLocks.get(uuid);
        return locked == null ? false : locked;
    }

    public void setSettingProcessing(String uuid, ThermostatStatus.Setting setting, boolean isProcessing) {
        // Locking the map makes get, create and put one step, so two calls for a new uuid can't
        // each create a status and lose the other's setting.
        synchronized(thermostatStatuses) {
            DebugLog.logDebug(MercuryApplication.TAG, "updating setting: " + setting);
            ThermostatStatus status = thermostatStatuses.get(uuid);
            if (status == null) {
                status = new ThermostatStatus();
            }
            status.setProcessing(setting, isProcessing);
            thermostatStatuses.put(uuid, status);
        }
    }

    public boolean isSettingProcessing(String uuid, ThermostatStatus.Setting setting) {
        // An unknown uuid reads as not processing.
        ThermostatStatus status = thermostatStatuses.get(uuid);
        return status == null ? false : status.isProcessing(setting);
    }

    /**
     * Clears both the lock flags and the processing statuses of every thermostat.
     */
    public void clearLocks() {
        thermostatSettingLocks.clear();
        thermostatStatuses.clear();
    }
}

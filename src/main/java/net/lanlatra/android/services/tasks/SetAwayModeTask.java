/*
 * Turns away mode on or off for a location through the API, then pushes each of the location's
 * thermostats' current heat or cool setpoint directly to the thermostat on the local network.
 * Unless the request came from a widget, the location's lock flag in the cache is cleared and
 * views are told to refresh, whether or not the API call succeeded. revertToStoredThermostat
 * restores the location and its thermostats from their stored JSON.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

public class SetAwayModeTask extends ThermostatTask {
    
    private static final String logTag = SetAwayModeTask.class.getSimpleName();
    
    private boolean away;
    private ThermostatMode mode;
    
    private boolean fromWidget;
    
    private String locationId;
    /**
     * Looked up once in the constructor. execute iterates this list, while
     * revertToStoredThermostat looks the thermostats up again.
     */
    private List<Thermostat> thermostats;
    
    public SetAwayModeTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, ReentrantReadWriteLock deviceLock, boolean away, String locationId, ThermostatMode mode, boolean fromWidget) {
        super(store, session, context, locationLock, deviceLock, null);
        
        this.away = away;
        this.locationId = locationId;
        this.mode = mode;
        this.fromWidget = fromWidget;
        
        thermostats = store.getThermostatsForLocation(locationId);
    }

    @Override
    public void execute() throws ApiRequestException, ApiException {
        try {
            LanlaTraApi.setAway(away, mode, locationId, store.authToken, store.serverUrl, session, fromWidget);
        } finally {
            // Inside finally, so on the non-widget path the location is unlocked and views refresh
            // even when setAway throws. The widget path skips both steps.
            if (!fromWidget) {
                store.setLocked(locationId, false);
                context.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
            }
        }
        if (away) {
            // Sent only once setAway succeeded.
            Intent intent = new Intent("RadioThermostat.com.SET_AWAY_SUCCESSFUL_BROADCAST_SIGNAL");
            intent.putExtra("locationId", locationId);
            context.sendBroadcast(intent);
        }
        
        // Reached only if setAway returned normally. Thermostats without an IP, and those in any
        // mode other than HEAT or COOL, are skipped.
        for (Thermostat thermostat : thermostats) {
            if (thermostat.getIpAddress() != null) {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    if (thermostat.getThermostatMode() == ThermostatMode.HEAT) {
                        data.put("hold", thermostat.getHoldMode().getId());
                        // tmode is sent as the enum's ordinal, so the order of the ThermostatMode
                        // constants must match the numbers the thermostat expects.
                        data.put("tmode", ThermostatMode.HEAT.ordinal());
                        data.put("t_heat", thermostat.getHeatSetpoint());
                        ThermostatApi.postSettings(data, thermostat.getIpAddress(), "tstat", session);
                    } else if (thermostat.getThermostatMode() == ThermostatMode.COOL) {
                        data.put("hold", thermostat.getHoldMode().getId());
                        data.put("tmode", ThermostatMode.COOL.ordinal());
                        data.put("t_cool", thermostat.getCoolSetpoint());
                        ThermostatApi.postSettings(data, thermostat.getIpAddress(), "tstat", session);
                    }
                } catch (ThermostatException e) {
                    // The IP is cleared on the thermostat the cache holds for this UUID, not on
                    // the list entry, so later lookups through the cache see the cleared address.
                    Thermostat storedThermostat = this.store.getThermostat(thermostat.getUUID());
                    storedThermostat.setIpAddress(null);
                    DebugLog.logError(logTag, "Failed to post AWAY settings directly to thermostat " + thermostat.getUUID());
                }
            }
        }
    }

    @Override
    protected void revertToStoredThermostat() {
        Location location = store.getLocation(locationId);
        if (location != null) location.revertToStoredJson();
        
        for (Thermostat thermostat : store.getThermostatsForLocation(locationId)) {
            thermostat.revertToStoredJson();
        }
    }

}

/*
 * Posts a location's postal address to the API, keyed by the location's id. It runs as a
 * ThermostatTask with the location lock and no thermostat UUID, and execute builds a five-field
 * address map from the Location model.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

public class PostLocationTask extends ThermostatTask {

    private Location location;
    
    public PostLocationTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, Location location) {
        super(store, session, context, locationLock, null, null);
        this.location = location;
    }

    @Override
    public void execute() throws ApiRequestException, ApiException {
        // Each null field is sent as an empty string, so the map always holds all five keys. For
        // example, a location with only a postal code set sends four empty strings and the code.
        Map<String, String> address = new HashMap<String, String>();
        address.put("streetAddress", location.getStreetAddress() != null ? location.getStreetAddress() : "");
        address.put("locality", location.getLocality() != null ? location.getLocality() : "");
        address.put("region", location.getRegion() != null ? location.getRegion() : "");
        address.put("countryName", location.getCountryName() != null ? location.getCountryName() : "");
        address.put("postalCode", location.getPostalCode() != null ? location.getPostalCode() : "");
        
        LanlaTraApi.postLocationAddress(address, location.getId(), store.authToken, store.serverUrl, session);
    }
}

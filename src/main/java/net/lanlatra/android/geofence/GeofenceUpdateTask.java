package net.lanlatra.android.geofence;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;

class GeofenceUpdateTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        return deleteGeofenceDevice(params);
    }

    /**
     * Expects five positional strings: location id, geofence device id, auth token, base URL and
     * user agent. Fewer than five throws ArrayIndexOutOfBoundsException.
     */
    protected Void deleteGeofenceDevice(String... params) {
        String location_id = params[0];
        String device_id   = params[1];
        String auth_token  = params[2];
        String base_url    = params[3];
        String user_agent  = params[4];

        OkHttpClient session = HttpClientFactory.createClientWithUserAgent(user_agent);

        // API failures are swallowed and the result is always null, so callers learn nothing of
        // the outcome.
        try {
            LanlaTraApi.unregisterGeofenceDevice(device_id, location_id, auth_token, base_url, session);
        } catch (ApiRequestException ex) {
            // failures are ignored
        } catch (ApiException ex) {
            // failures are ignored
        }
        return null;
    }
}

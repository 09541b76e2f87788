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
        return sendRegionUpdate(params);
    }

    /**
     * Expects five positional strings: device id, registration id, location id, token and user
     * agent. Fewer than five throws ArrayIndexOutOfBoundsException.
     */
    protected Void sendRegionUpdate(String... params) {
        String device_id   = params[0];
        String reg_id      = params[1];
        String location_id = params[2];
        String token       = params[3];
        String user_agent  = params[4];

        OkHttpClient session = HttpClientFactory.createClientWithUserAgent(user_agent);

        // API failures are swallowed and the result is always null, so callers learn nothing of
        // the outcome.
        try {
            LanlaTraApi.unregisterGeofenceDevice(reg_id, device_id, location_id, token, session);
        } catch (ApiRequestException ex) {
            // failures are ignored
        } catch (ApiException ex) {
            // failures are ignored
        }
        return null;
    }
}

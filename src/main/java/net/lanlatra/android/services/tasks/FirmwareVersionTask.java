/*
 * Fetches the target firmware version from the API and stores both the version string and the
 * notify flag in the data cache. Any API failure is only logged and leaves the cache unchanged.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

import org.json.JSONObject;

public class FirmwareVersionTask extends BaseServiceTask {
    private static final String logTag = FirmwareVersionTask.class.getSimpleName();

    public FirmwareVersionTask(DataCache store, OkHttpClient session, Context context) {
        super(store, session, context);
    }

    @Override
    public void run() {
        try {
            JSONObject resp = LanlaTraApi.getTargetFirmware(store.authToken, store.serverUrl, session);

            // optString and optBoolean return the given default when the key is absent. For
            // example, a reply of {"notify": true} stores version "1.0" with notify true, and an
            // empty reply stores "1.0" and false.
            String targetVersion = resp.optString("flash_version", "1.0");
            boolean notify = resp.optBoolean("notify", false);

            DebugLog.logDebug(logTag, "retrieved target firmware version: " + targetVersion + ", notify: " + notify);

            store.setTargetFirmwareVersion(targetVersion);
            store.setNotifyFirmwareUpdate(notify);
        } catch (ApiRequestException e) {
            DebugLog.logDebug(logTag, "auth exception getting target firmware version");
        } catch (ApiException e) {
            DebugLog.logDebug(logTag, "connection exception getting target firmware version");
        }
    }
}

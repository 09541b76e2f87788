/*
 * Uploads a schedule for one thermostat, then fetches the thermostat back from the server and
 * updates the cache. When the thermostat has a local address, the current target setpoint is also
 * pushed to it directly. A failed fetch is only logged, since the schedule is already posted. The
 * SCHEDULE processing flag is cleared once the fetch step ends, whatever its outcome.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus.Setting;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

import org.json.JSONObject;

public class ScheduleTask extends ThermostatTask {

    private static final String TAG = ScheduleTask.class.getSimpleName();
    private Schedule schedule;
    private boolean overwrite;
    private String scheduleId;

    public ScheduleTask(DataCache store, OkHttpClient session, Context context,
                ReentrantReadWriteLock locationLock, String uuid, String scheduleId,
                Schedule schedule, boolean overwrite) {
        super(store, session, context, locationLock, null, uuid);
        this.schedule = schedule;
        this.overwrite = overwrite;
        this.scheduleId = scheduleId;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        // An exception from postSchedule goes straight to ThermostatTask.run, before the try
        // below, so its finally does not clear the SCHEDULE flag.
        LanlaTraApi.postSchedule(uuid, schedule, overwrite, store.authToken,
                                  store.serverUrl, session);
        try {
            // The returned JSON goes to store.updateThermostat before the local step reads
            // store.getThermostat.
            JSONObject t = LanlaTraApi.getThermostat(uuid, scheduleId,
                    store.authToken, store.serverUrl, session);
            store.updateThermostat(t);
            Intent intent = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
            context.sendBroadcast(intent);
            // post target temperature locally
            Thermostat local = store.getThermostat(uuid);
            if (local != null && local.getIpAddress() != null) {
                try {
                    // Only COOL and HEAT send a setpoint. COOL sends coolSetpoint as t_cool and
                    // HEAT sends heatSetpoint as t_heat; any other mode sends nothing.
                    if (local.getThermostatMode() == ThermostatMode.COOL) {
                        ThermostatApi.postSetting("t_cool", local.getCoolSetpoint(), local.getIpAddress(), "tstat", session);
                    } else if (local.getThermostatMode() == ThermostatMode.HEAT) {
                        ThermostatApi.postSetting("t_heat", local.getHeatSetpoint(), local.getIpAddress(), "tstat", session);
                    }
                } catch (ThermostatException e) {
                    DebugLog.logError(TAG,"couldn't post target locally");
                    // With the address cleared, later tasks that check getIpAddress go to the
                    // server. The schedule result is unaffected.
                    local.setIpAddress(null);
                }
            }
        } catch (ApiException e) {
            DebugLog.logError(TAG,"couldn't refresh thermostat, but schedule posted successfully");
        } finally {
            store.setSettingProcessing(uuid, Setting.SCHEDULE,false);
        }
        // When the fetch succeeds, this is the second refresh broadcast. An ApiRequestException
        // from the fetch is not caught here and skips it.
        Intent refresh = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
        context.sendBroadcast(refresh);
    }

}

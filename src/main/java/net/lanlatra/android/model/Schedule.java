package net.lanlatra.android.model;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schedule of a thermostat: one {@link ScheduleSettings} per mode (HEAT, COOL). It is read
 * from the cloud's {@code schedulePerDay} (an object keyed by mode name) with the away setpoints
 * of {@code schedule.schedules.<mode>.awayTemp} on top, and written back as
 * {@code schedulePerDay} by {@link #toJson()}.
 */
public class Schedule {

    private final Map<ThermostatMode, ScheduleSettings> settings =
            new EnumMap<ThermostatMode, ScheduleSettings>(ThermostatMode.class);

    public Schedule() {
    }

    /** The schedule held in a thermostat's cloud JSON, or null when it holds none. */
    static Schedule fromThermostatJson(JSONObject thermostat) {
        JSONObject perDay = thermostat.optJSONObject("schedulePerDay");
        JSONObject scheduleJson = thermostat.optJSONObject("schedule");
        JSONObject schedules = scheduleJson == null ? null : scheduleJson.optJSONObject("schedules");
        if (perDay == null && schedules == null) return null;

        Schedule schedule = new Schedule();
        for (ThermostatMode mode : ThermostatMode.values()) {
            JSONObject modeJson = perDay == null ? null : perDay.optJSONObject(mode.name());
            JSONObject awayJson = schedules == null ? null : schedules.optJSONObject(mode.name());
            if (modeJson == null && awayJson == null) continue;
            ScheduleSettings modeSettings = modeJson == null
                    ? new ScheduleSettings(mode, (ScheduleSettings) null)
                    : new ScheduleSettings(mode, modeJson);
            if (awayJson != null && awayJson.has("awayTemp")) {
                modeSettings.setAwaySetpoint(awayJson.optDouble("awayTemp", modeSettings.getAwaySetpoint()));
            }
            schedule.putScheduleSettings(mode, modeSettings);
        }
        return schedule;
    }

    public ScheduleSettings getScheduleSettings(ThermostatMode mode) {
        return settings.get(mode);
    }

    public void putScheduleSettings(ThermostatMode mode, ScheduleSettings scheduleSettings) {
        settings.put(mode, scheduleSettings);
    }

    /** The value of "schedulePerDay": each mode's settings under the mode's name. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<ThermostatMode, ScheduleSettings> entry : settings.entrySet()) {
            if (entry.getValue() != null) {
                json.put(entry.getKey().name(), entry.getValue().toJson());
            }
        }
        return json;
    }
}

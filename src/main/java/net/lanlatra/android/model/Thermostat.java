package net.lanlatra.android.model;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One thermostat of the account, as the cloud describes it (GET /rest/thermostats, one element),
 * overlaid with what the device itself reports on the LAN (GET http://&lt;ip&gt;/tstat).
 * <p>
 * Cloud keys read by {@link #updateFromEdx(JSONObject)}: {@code id}, {@code name},
 * {@code locationId}, {@code temp}, {@code tmode} and {@code fmode} (constant names),
 * {@code hold} (1/0) and {@code override} (1/0), {@code t_heat}, {@code t_cool},
 * {@code tmode_supported} and {@code fmode_supported} (arrays of names), {@code offline},
 * {@code away}, {@code rtcoa}, {@code carrier}, {@code deadband}, {@code requiresServerAuto},
 * {@code supportsTimedHold}, {@code minHeatSetpoint}, {@code maxHeatSetpoint},
 * {@code minCoolSetpoint}, {@code maxCoolSetpoint}, {@code smartShift},
 * {@code smartShiftActive}, {@code smartShiftId}, {@code scheduleWizzed},
 * {@code schedulePerDay} (see {@link Schedule}), {@code schedule.schedules.HEAT|COOL.awayTemp},
 * {@code activeDr} and {@code nextDr} (see {@link DrEvent}), {@code humidityControl} (see
 * {@link HumidityControl}), {@code lastConnected}, {@code nextHeatTransition},
 * {@code nextCoolTransition}, {@code recentHeatTransition}, {@code recentCoolTransition}
 * (times in epoch milliseconds).
 * <p>
 * Device keys read by {@link #updateFromLocal(JSONObject)}: {@code temp}, {@code tmode} and
 * {@code fmode} (numeric codes, see {@link ThermostatMode} and {@link FanMode}), {@code hold},
 * {@code override}, {@code t_heat}, {@code t_cool}.
 */
public class Thermostat {

    private static final double DEFAULT_MIN_SETPOINT = 35;
    private static final double DEFAULT_MAX_SETPOINT = 95;

    private JSONObject storedJson;

    private String uuid;
    private String name;
    private String locationId;
    private String ipAddress;

    private Double ambientTemp;
    private Double heatSetpoint;
    private Double coolSetpoint;
    private ThermostatMode thermostatMode;
    private FanMode fanMode;
    private HoldMode holdMode;
    private Set<ThermostatMode> supportedThermostatModes;
    private Set<FanMode> supportedFanModes;

    private boolean offline;
    private boolean away;
    private boolean rtcoa;
    private boolean carrier;
    private Double deadband;
    private boolean serverAuto;
    private boolean supportsTimedHold;
    private double minHeatSetpoint;
    private double maxHeatSetpoint;
    private double minCoolSetpoint;
    private double maxCoolSetpoint;

    private boolean smartShift;
    private boolean smartShiftActive;
    private Integer smartShiftId;

    private boolean scheduleWizzed;
    private Schedule schedule;

    private DrEvent activeDr;
    private DrEvent nextDr;
    private HumidityControl humidityControl;

    private Long lastConnected;
    private Date nextHeatTransition;
    private Date nextCoolTransition;
    private Date recentHeatTransition;
    private Date recentCoolTransition;

    public Thermostat() {
    }

    /**
     * Takes the cloud's description of this thermostat and keeps it, so that
     * {@link #revertToStoredJson()} can undo later local edits.
     */
    public void updateFromEdx(JSONObject json) {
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
        uuid = json.optString("id", null);
        name = json.optString("name", null);
        locationId = json.optString("locationId", null);

        ambientTemp = optDouble(json, "temp");
        heatSetpoint = optDouble(json, "t_heat");
        coolSetpoint = optDouble(json, "t_cool");
        thermostatMode = optEnum(ThermostatMode.class, json, "tmode");
        fanMode = optEnum(FanMode.class, json, "fmode");
        holdMode = parseHold(json);
        supportedThermostatModes = optEnumSet(ThermostatMode.class, json, "tmode_supported");
        supportedFanModes = optEnumSet(FanMode.class, json, "fmode_supported");

        offline = json.optBoolean("offline", false);
        away = json.optBoolean("away", false);
        rtcoa = json.optBoolean("rtcoa", false);
        carrier = json.optBoolean("carrier", false);
        deadband = optDouble(json, "deadband");
        serverAuto = json.optBoolean("requiresServerAuto", false);
        supportsTimedHold = json.optBoolean("supportsTimedHold", false);
        minHeatSetpoint = json.optDouble("minHeatSetpoint", DEFAULT_MIN_SETPOINT);
        maxHeatSetpoint = json.optDouble("maxHeatSetpoint", DEFAULT_MAX_SETPOINT);
        minCoolSetpoint = json.optDouble("minCoolSetpoint", DEFAULT_MIN_SETPOINT);
        maxCoolSetpoint = json.optDouble("maxCoolSetpoint", DEFAULT_MAX_SETPOINT);

        smartShift = json.optBoolean("smartShift", false);
        smartShiftActive = json.optBoolean("smartShiftActive", false);
        smartShiftId = json.isNull("smartShiftId") ? null : Integer.valueOf(json.optInt("smartShiftId"));

        scheduleWizzed = json.optBoolean("scheduleWizzed", false);
        schedule = Schedule.fromThermostatJson(json);

        JSONObject dr = json.optJSONObject("activeDr");
        activeDr = dr == null ? null : new DrEvent(dr);
        dr = json.optJSONObject("nextDr");
        nextDr = dr == null ? null : new DrEvent(dr);
        JSONObject humidity = json.optJSONObject("humidityControl");
        humidityControl = humidity == null ? null : new HumidityControl(humidity);

        lastConnected = json.isNull("lastConnected") ? null : Long.valueOf(json.optLong("lastConnected"));
        nextHeatTransition = optDate(json, "nextHeatTransition");
        nextCoolTransition = optDate(json, "nextCoolTransition");
        recentHeatTransition = optDate(json, "recentHeatTransition");
        recentCoolTransition = optDate(json, "recentCoolTransition");
    }

    /**
     * Overlays the values the thermostat reported on the LAN (its /tstat reply). A null reply,
     * from a thermostat that was not polled, changes nothing.
     */
    public void updateFromLocal(JSONObject json) {
        if (json == null) return;
        if (json.has("temp")) ambientTemp = optDouble(json, "temp");
        if (json.has("tmode")) thermostatMode = ThermostatMode.fromCode(json.optInt("tmode", -1));
        if (json.has("fmode")) fanMode = FanMode.fromCode(json.optInt("fmode", -1));
        if (json.has("hold")) holdMode = parseHold(json);
        if (json.has("t_heat")) heatSetpoint = optDouble(json, "t_heat");
        if (json.has("t_cool")) coolSetpoint = optDouble(json, "t_cool");
    }

    private static HoldMode parseHold(JSONObject json) {
        if (json.optInt("hold", 0) == 1) return HoldMode.PERMANENT_HOLD;
        if (json.optInt("override", 0) == 1) return HoldMode.TEMPORARY_HOLD;
        return HoldMode.NO_HOLD;
    }

    static Double optDouble(JSONObject json, String key) {
        if (json.isNull(key)) return null;
        double value = json.optDouble(key);
        return Double.isNaN(value) ? null : Double.valueOf(value);
    }

    static Date optDate(JSONObject json, String key) {
        if (json.isNull(key)) return null;
        return new Date(json.optLong(key));
    }

    static <E extends Enum<E>> E optEnum(Class<E> type, JSONObject json, String key) {
        String value = json.optString(key, null);
        if (value == null) return null;
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The constants named in the array under key; every constant when the key is absent. */
    private static <E extends Enum<E>> Set<E> optEnumSet(Class<E> type, JSONObject json, String key) {
        JSONArray names = json.optJSONArray(key);
        if (names == null) return EnumSet.allOf(type);
        Set<E> set = EnumSet.noneOf(type);
        for (int i = 0; i < names.length(); i++) {
            try {
                set.add(Enum.valueOf(type, names.getString(i)));
            } catch (JSONException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return set;
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isOffline() {
        return offline;
    }

    /** Reachable on the home network (its address is known). */
    public boolean isDirectlyConnected() {
        return ipAddress != null;
    }

    public boolean isRtcoa() {
        return rtcoa;
    }

    public boolean isAway() {
        return away;
    }

    /** A local edit until the cloud confirms it; {@link #revertToStoredJson()} undoes it. */
    public void setAway(boolean away) {
        this.away = away;
    }

    public Double getAmbientTemp() {
        return ambientTemp;
    }

    public Double getHeatSetpoint() {
        return heatSetpoint;
    }

    public void setHeatSetpoint(double heatSetpoint) {
        this.heatSetpoint = heatSetpoint;
    }

    public Double getCoolSetpoint() {
        return coolSetpoint;
    }

    public void setCoolSetpoint(double coolSetpoint) {
        this.coolSetpoint = coolSetpoint;
    }

    public ThermostatMode getThermostatMode() {
        return thermostatMode;
    }

    public void setThermostatMode(ThermostatMode thermostatMode) {
        this.thermostatMode = thermostatMode;
    }

    public FanMode getFanMode() {
        return fanMode;
    }

    public void setFanMode(FanMode fanMode) {
        this.fanMode = fanMode;
    }

    public String getFanModeDescription(FanMode mode) {
        switch (mode) {
        case AUTO:
            return "Auto";
        case CIRCULATE:
            return "Circulate";
        case ON:
            return "On";
        default:
            return mode.name();
        }
    }

    public HoldMode getHoldMode() {
        return holdMode;
    }

    public void setHoldMode(HoldMode holdMode) {
        this.holdMode = holdMode;
    }

    public boolean isSupportedThermostatMode(ThermostatMode mode) {
        return supportedThermostatModes != null && supportedThermostatModes.contains(mode);
    }

    public boolean isSupportedFanMode(FanMode mode) {
        return supportedFanModes != null && supportedFanModes.contains(mode);
    }

    public int getSupportedThermostatModeCount() {
        return supportedThermostatModes == null ? 0 : supportedThermostatModes.size();
    }

    public int getSupportedFanModeCount() {
        return supportedFanModes == null ? 0 : supportedFanModes.size();
    }

    /** AUTO is run by the cloud, which tells the thermostat to heat or cool. */
    public boolean requiresServerAuto() {
        return serverAuto;
    }

    public double getMinSetpoint(ThermostatMode mode) {
        return mode == ThermostatMode.COOL ? minCoolSetpoint : minHeatSetpoint;
    }

    public double getMaxSetpoint(ThermostatMode mode) {
        return mode == ThermostatMode.COOL ? maxCoolSetpoint : maxHeatSetpoint;
    }

    public Double getDeadband() {
        return deadband;
    }

    public boolean isCarrier() {
        return carrier;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public boolean isScheduleWizzed() {
        return scheduleWizzed;
    }

    public void setIsScheduleWizzed(boolean scheduleWizzed) {
        this.scheduleWizzed = scheduleWizzed;
    }

    public DrEvent getActiveDr() {
        return activeDr;
    }

    public DrEvent getNextDr() {
        return nextDr;
    }

    public Date getNextHeatTransition() {
        return nextHeatTransition;
    }

    public Date getNextCoolTransition() {
        return nextCoolTransition;
    }

    public Date getRecentHeatTransition() {
        return recentHeatTransition;
    }

    public Date getRecentCoolTransition() {
        return recentCoolTransition;
    }

    public boolean getSupportsTimedHold() {
        return supportsTimedHold;
    }

    public boolean isSmartShift() {
        return smartShift;
    }

    public void setIsSmartShift(boolean smartShift) {
        this.smartShift = smartShift;
    }

    public boolean isSmartShiftActive() {
        return smartShiftActive;
    }

    public Integer getSmartShiftId() {
        return smartShiftId;
    }

    public HumidityControl getHumidityControl() {
        return humidityControl;
    }

    /** When the thermostat last reached the cloud (epoch milliseconds), or null if never. */
    public Long getLastConnected() {
        return lastConnected;
    }

    /** Milliseconds since the thermostat last reached the cloud, or 0 if it never did. */
    public long getSinceLastConnected() {
        if (lastConnected == null) return 0;
        return System.currentTimeMillis() - lastConnected.longValue();
    }
}

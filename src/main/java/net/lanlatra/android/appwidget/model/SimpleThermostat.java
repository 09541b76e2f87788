package net.lanlatra.android.appwidget.model;

import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

import org.json.JSONObject;

/**
 * What a thermostat widget shows of one thermostat: taken from one element of GET
 * /rest/thermostats (the keys the Thermostat model reads: id, name, offline, temp, tmode,
 * t_heat, t_cool) or from a cached Thermostat.
 */
public class SimpleThermostat {
    private final String uuid;
    private final String name;
    private final boolean offline;
    private final Double ambientTemp;
    private final ThermostatMode thermostatMode;
    private final Double heatSetpoint;
    private final Double coolSetpoint;

    public SimpleThermostat(JSONObject json) {
        this(parse(json));
    }

    public SimpleThermostat(Thermostat t) {
        this.uuid = t.getUUID();
        this.name = t.getName();
        this.offline = t.isOffline();
        this.ambientTemp = t.getAmbientTemp();
        this.thermostatMode = t.getThermostatMode();
        this.heatSetpoint = t.getHeatSetpoint();
        this.coolSetpoint = t.getCoolSetpoint();
    }

    private static Thermostat parse(JSONObject json) {
        Thermostat t = new Thermostat();
        t.updateFromEdx(json);
        return t;
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean isOffline() {
        return offline;
    }

    public Double getAmbientTemp() {
        return ambientTemp;
    }

    public ThermostatMode getThermostatMode() {
        return thermostatMode;
    }

    public Double getHeatSetpoint() {
        return heatSetpoint;
    }

    public Double getCoolSetpoint() {
        return coolSetpoint;
    }
}

package net.lanlatra.android.model;

import org.json.JSONObject;

/**
 * The humidity control of a thermostat (cloud key {@code humidityControl}); {@code humidityMode}
 * holds a {@link HumidityMode} name.
 */
public class HumidityControl {
    private HumidityMode humidityMode;

    public HumidityControl(JSONObject json) {
        humidityMode = Thermostat.optEnum(HumidityMode.class, json, "humidityMode");
    }

    public HumidityMode getHumidityMode() {
        return humidityMode;
    }
}

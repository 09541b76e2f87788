package net.lanlatra.android.model;

/** What the humidity control of a thermostat does. */
public enum HumidityMode {
    HUMIDIFICATION,
    DEHUMIDIFICATION
}

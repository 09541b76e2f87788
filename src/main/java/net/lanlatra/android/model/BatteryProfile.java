package net.lanlatra.android.model;

/** Battery profile of a thermostat; posted as "batteryProfile" by its name. */
public enum BatteryProfile {
    OPTIMIZED,
    BALANCED,
    HIGH_PERFORMANCE
}

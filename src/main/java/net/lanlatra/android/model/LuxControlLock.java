package net.lanlatra.android.model;

/** Control lock level of a thermostat; posted as "lock" by its name. */
public enum LuxControlLock {
    OFF,
    LEVEL_1,
    LEVEL_2
}

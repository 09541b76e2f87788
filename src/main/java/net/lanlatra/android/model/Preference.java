package net.lanlatra.android.model;

/** Account preferences stored by the cloud; name() is the JSON key at /rest/prefs. */
public enum Preference {
    PREF_TEMPERATURE_UNIT,
    PREF_LOCATION,
    ENABLE_PUSHED_PROGRAM_OFFERS,
    PREF_DISTANCE_UNIT,
    PREF_WEIGHT_UNIT
}

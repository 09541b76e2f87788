package net.lanlatra.android.model;

/**
 * Operating mode of a thermostat. The cloud names a mode by name() ("tmode"); the thermostat on
 * the LAN names it by number, and ordinal() is that number (0 off, 1 heat, 2 cool, 3 auto), so the
 * declaration order must not change.
 */
public enum ThermostatMode {
    OFF("Off"),
    HEAT("Heat"),
    COOL("Cool"),
    AUTO("Auto"),
    EMERGENCY_HEAT("Emergency Heat");

    private final String label;

    ThermostatMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The mode for a thermostat's numeric tmode code, or null for an unknown code. */
    public static ThermostatMode fromCode(int code) {
        ThermostatMode[] modes = values();
        if (code < 0 || code >= modes.length) return null;
        return modes[code];
    }
}

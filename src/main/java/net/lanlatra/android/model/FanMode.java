package net.lanlatra.android.model;

/**
 * Fan mode. The cloud names it by name() ("fmode"); the thermostat on the LAN by number, and
 * ordinal() is that number (0 auto, 1 circulate, 2 on), so the declaration order must not change.
 */
public enum FanMode {
    AUTO,
    CIRCULATE,
    ON;

    /** The fan mode for a thermostat's numeric fmode code, or null for an unknown code. */
    public static FanMode fromCode(int code) {
        FanMode[] modes = values();
        if (code < 0 || code >= modes.length) return null;
        return modes[code];
    }
}

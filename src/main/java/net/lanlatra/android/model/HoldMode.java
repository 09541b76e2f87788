package net.lanlatra.android.model;

/**
 * Hold state of a thermostat. getId() is the value of the thermostat's "hold" field: 1 while the
 * setpoint is held, 0 otherwise.
 */
public enum HoldMode {
    NO_HOLD(0),
    PERMANENT_HOLD(1),
    TEMPORARY_HOLD(0),
    SMART_RECOVERY(0),
    VACATION(0),
    VACATION_HOLD(1);

    private final int id;

    HoldMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

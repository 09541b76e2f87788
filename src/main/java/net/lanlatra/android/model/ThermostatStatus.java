/*
 * Keeps one set of in-flight flags per thermostat, guarded by the instance lock so threads that
 * send and threads that check see the same state.
 */
package net.lanlatra.android.model;

import java.util.EnumSet;
import java.util.Set;

/** Which settings of one thermostat are being sent and not yet confirmed. */
public class ThermostatStatus {

    public enum Setting {
        MODE,
        FAN,
        HOLD,
        TARGET,
        SCHEDULE
    }

    private final Set<Setting> processing = EnumSet.noneOf(Setting.class);

    public ThermostatStatus() {
    }

    /**
     * Adding a flag already set, or removing one not set, leaves the set unchanged.
     */
    public synchronized void setProcessing(Setting setting, boolean isProcessing) {
        if (isProcessing) {
            processing.add(setting);
        } else {
            processing.remove(setting);
        }
    }

    public synchronized boolean isProcessing(Setting setting) {
        return processing.contains(setting);
    }
}

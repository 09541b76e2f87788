package net.lanlatra.android.model;

import org.json.JSONObject;

/**
 * A demand-response event of a thermostat, active or upcoming (cloud keys {@code activeDr} and
 * {@code nextDr}): {@code eventId}, {@code allowsOptOut}, {@code optedOut}.
 */
public class DrEvent {
    private double eventId;
    private boolean allowsOptOut;
    private boolean optedOut;

    public DrEvent(JSONObject json) {
        eventId = json.optDouble("eventId", 0);
        allowsOptOut = json.optBoolean("allowsOptOut", false);
        optedOut = json.optBoolean("optedOut", false);
    }

    public double getEventId() {
        return eventId;
    }

    public boolean allowsOptOut() {
        return allowsOptOut;
    }

    public boolean isOptedOut() {
        return optedOut;
    }

    public void setOptedOut(boolean optedOut) {
        this.optedOut = optedOut;
    }
}

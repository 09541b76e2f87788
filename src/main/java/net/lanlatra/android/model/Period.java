package net.lanlatra.android.model;

/** The four periods of a schedule day, in the order of the day. */
public enum Period {
    MORNING("Morning"),
    DAY("Day"),
    EVENING("Evening"),
    NIGHT("Night");

    private final String label;

    Period(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

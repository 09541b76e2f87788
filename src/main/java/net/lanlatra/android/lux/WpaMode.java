/*
 * configureNetwork writes PERSONAL's code as the first configuration payload byte.
 */
package net.lanlatra.android.lux;

public enum WpaMode {
    PERSONAL(0),
    ENTERPRISE(1);

    private int code;

    private WpaMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

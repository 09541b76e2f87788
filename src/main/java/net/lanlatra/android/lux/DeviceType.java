/*
 * Holds a title string resource, an icon drawable resource and an enabled flag, all set in the
 * constructor. DeviceTypeAdapter reads them to draw each row and to decide whether it can be
 * clicked.
 */
package net.lanlatra.android.lux;

public class DeviceType {
    private int titleRes;
    private int iconRes;
    private boolean enabled;

    public DeviceType(int titleRes, int iconRes, boolean enabled) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

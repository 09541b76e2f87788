/*
 * Callback that receives the refresh interval, in milliseconds, picked in the interval dialog.
 */
package net.lanlatra.android.appwidget;

public interface RefreshIntervalListener {
    public void onIntervalSelected(int refreshIntervalMs);
}

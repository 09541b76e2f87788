/*
 * Stores a uuid and a thermostat name for each app widget in a private SharedPreferences file
 * named after the widget id, so each widget id gets its own file.
 */
package net.lanlatra.android.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPrefs {
    private static final String LOG_TAG = WidgetPrefs.class.getSimpleName();

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * One Editor is created here and reused by every setter and by clear, and each of those
     * commits synchronously.
     */
    public WidgetPrefs(Context context, int appWidgetId) {
        prefs = context.getSharedPreferences(
                "thermostat_widget_prefs_" + appWidgetId, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getUuid() {
        // Returns null when no uuid has been stored for this widget.
        return prefs.getString("uuid", null);
    }

    public void setUuid(String uuid) {
        editor.putString("uuid", uuid).commit();
    }

    public String getThermostatName() {
        // Returns null when no name has been stored for this widget.
        return prefs.getString("thermostat_name", null);
    }

    public void setThermostatName(String name) {
        editor.putString("thermostat_name", name)
                .commit();
    }

    /**
     * Removes every key in this widget's file.
     */
    public void clear() {
        editor.clear().commit();
    }
}

/*
 * Stores one location id and name per widget, each widget in its own SharedPreferences file;
 * widget 42, for example, uses location_widget_prefs_42. The getters return null until a value has
 * been set.
 */
package net.lanlatra.android.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-widget storage of the selected location's id and name.
 */
public class LocationWidgetPrefs {
  private static final String TAG = LocationWidgetPrefs.class.getSimpleName();
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  public LocationWidgetPrefs(Context context, int appWidgetId) {
    this.prefs = context.getSharedPreferences("location_widget_prefs_" + appWidgetId, Context.MODE_PRIVATE);
    this.editor = prefs.edit();
  }

  public String getLocationId() {
    return prefs.getString("location_id", null);
  }

  public void setLocationId(String locationId) {
    editor.putString("location_id", locationId);
    // Each setter commits synchronously on the calling thread, so the value is written before the
    // call returns.
    editor.commit();
  }

  public String getLocationName() {
    return prefs.getString("location_name", null);
  }

  public void setLocationName(String name) {
    editor.putString("location_name", name);
    editor.commit();
  }

  public void clear() {
    // Removes both keys, from this widget's file only.
    editor.clear().commit();
  }
}

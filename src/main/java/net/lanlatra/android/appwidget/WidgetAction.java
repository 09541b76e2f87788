/*
 * Four widget command constants: refresh, update all, set away, end away.
 */
package net.lanlatra.android.appwidget;

public enum WidgetAction {
  REFRESH,
  UPDATE_ALL,
  SET_AWAY,
  END_AWAY
}

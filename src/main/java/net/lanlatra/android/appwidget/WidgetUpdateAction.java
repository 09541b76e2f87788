/*
 * Lists the two widget update actions, REFRESH and UPDATE_ALL.
 */
package net.lanlatra.android.appwidget;

public enum WidgetUpdateAction {
    REFRESH,
    UPDATE_ALL
}

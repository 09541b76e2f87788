/*
 * Colour schemes a PopupButton can be built with.
 */
package net.lanlatra.android.widget;

public enum PopupButtonStyle {
  HEATING_RED,
  COOLING_BLUE,
   ON_TEAL,
   OFF_GREY
}

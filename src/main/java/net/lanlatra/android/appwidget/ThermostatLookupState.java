package net.lanlatra.android.appwidget;

import java.util.Map;

import net.lanlatra.android.appwidget.model.SimpleThermostat;

/**
 * State of the thermostat widget configurator: the widget id, the fetched thermostats, the
 * selected thermostat and the running lookup task.
 */
class ThermostatLookupState {
  int          widgetId;
  /**
   * Picker keys: thermostat names, or "name - uuid" where names repeat.
   */
  Map<String, SimpleThermostat> thermostats;
  String                      thermostatId;
  String                      thermostatName;

  ThermostatLookupTask lookupTask;
}

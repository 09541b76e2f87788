package net.lanlatra.android.appwidget;

import java.util.Map;

import net.lanlatra.android.appwidget.model.SimpleLocation;

/**
 * State of the location widget configurator: the widget id, the fetched locations, the selected
 * location and the running lookup task.
 */
class LocationLookupState {
  int          widgetId;
  /**
   * Keys are the location names shown in the picker.
   */
  Map<String, SimpleLocation> locations;
  String                      locationId;
  String                      locationName;

  LocationLookupTask lookupTask;
}

/*
 * Orders map entries of geofence devices by last-update value, earliest first, for the devices
 * view. An entry with a null value comes before any entry that has a value, and two null values
 * compare equal.
 */
package net.lanlatra.android.view.radius;

import java.util.Comparator;
import java.util.Map;

import net.lanlatra.android.model.GeofenceDevice;

class DeviceLastUpdateComparator implements Comparator<Map.Entry<String, GeofenceDevice>> {
  final DevicesView view;

  DeviceLastUpdateComparator(DevicesView view) {
    this.view = view;
  }

  @Override
  public int compare(Map.Entry<String, GeofenceDevice> o1, Map.Entry<String, GeofenceDevice> o2) {
    return compareLastUpdate(o1, o2);
  }

  /**
   * For example, entries with values null, B and A, where A is earlier than B, sort as null, A, B.
   * Two non-null values are compared with their own compareTo.
   */
  public int compareLastUpdate(Map.Entry<String, GeofenceDevice> mapItem1, Map.Entry<String, GeofenceDevice> mapItem2) {
    int result;

    if (mapItem1.getValue().getLastUpdate() == null && mapItem2.getValue().getLastUpdate() != null) {
      result = -1; // null-valued items sort first
    }
    else if (mapItem1.getValue().getLastUpdate() != null && mapItem2.getValue().getLastUpdate() == null) {
      result = 1; // null-valued items sort first
    }
    else if (mapItem1.getValue().getLastUpdate() == null && mapItem2.getValue().getLastUpdate() == null) {
      result = 0; // both null
    }
    else {
      result = mapItem1.getValue().getLastUpdate().compareTo(mapItem2.getValue().getLastUpdate());
    }

    return result;
  }
}

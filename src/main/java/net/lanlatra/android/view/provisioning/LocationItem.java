/*
 * Copies a Location's id and name when created, so later changes to that Location are not seen
 * here, and keeps the adapter it belongs to.
 */
package net.lanlatra.android.view.provisioning;

import net.lanlatra.android.model.Location;

class LocationItem {

    final LocationAdapter adapter;
    String locationId;
    String locationName;

    public LocationItem(LocationAdapter adapter, Location location) {
        this.adapter = adapter;
        this.locationId = location.getId();
        this.locationName = location.getName();
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }
}

/*
 * Centers the location setup map on a geocoded address. It replaces the map's single marker with a
 * red one titled with the address field's text.
 */
package net.lanlatra.android.view.radius;

import android.location.Address;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import net.lanlatra.android.geofence.GeofenceManager;

class LocationMarkerRunnable implements Runnable {
  final LocationSetupView view;
  final Address address;

  LocationMarkerRunnable(LocationSetupView view, Address address) {
    this.view = view;
    this.address = address;
  }

  @Override
  public void run() {
    // A search from the keyboard can end before the map is ready; onMapReady searches again.
    if (view.googleMap == null) return;
    LatLng location = new LatLng(address.getLatitude(), address.getLongitude());
    // A fixed span of 1250 is passed for every address, so each search frames the map at the same
    // scale.
    LatLngBounds bounds = GeofenceManager.boundsAround(location, 1250);

    view.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

    // Removing the earlier marker keeps one marker on the map after repeated searches.
    if (view.marker != null) view.marker.remove();
    view.marker = view.googleMap.addMarker(new MarkerOptions()
            .position(location)
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            .title(view.addressField.getText().toString()));
  }
}

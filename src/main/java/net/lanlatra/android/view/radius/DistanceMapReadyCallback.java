/*
 * Stores the ready map on the distance view and sets the normal map type. Drawing is held back
 * until the map reports that it has fully loaded.
 */
package net.lanlatra.android.view.radius;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class DistanceMapReadyCallback implements OnMapReadyCallback {
  final DistanceSetupView view;

  DistanceMapReadyCallback(DistanceSetupView view) {
    this.view = view;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    view.googleMap = googleMap;
    view.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    view.googleMap.setOnMapLoadedCallback(new DistanceMapLoadedCallback(this));
  }
}

/*
 * When the map is ready, this stores it on the location setup view and sets the normal map type
 * with zoom controls. It then searches again for the address built from the current fields.
 */
package net.lanlatra.android.view.radius;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class LocationMapReadyCallback implements OnMapReadyCallback {
  final LocationSetupView view;

  LocationMapReadyCallback(LocationSetupView view) {
    this.view = view;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    view.googleMap = googleMap;
    view.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    view.googleMap.getUiSettings().setZoomControlsEnabled(true);

    LocationSetupView.searchAddressFor(view, view.addressField.getText() + ", " + view.cityField.getText() + ", " + view.stateField.getText() + ", " + view.zipField.getText());
  }
}

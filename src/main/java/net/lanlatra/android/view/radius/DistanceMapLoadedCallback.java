/*
 * Once the map finishes loading, this flags the distance view's map as ready so that later radius
 * changes redraw it, then draws the layout once.
 */
package net.lanlatra.android.view.radius;

import com.google.android.gms.maps.GoogleMap;

class DistanceMapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
  final DistanceMapReadyCallback parent;

  DistanceMapLoadedCallback(DistanceMapReadyCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onMapLoaded() {
    parent.view.mapReady = true;
    parent.view.refreshMapLayout();
  }
}

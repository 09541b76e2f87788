/*
 * Redraws the radius circle on the distance setup map. It first moves the camera to frame the
 * view's center and radius, then replaces the old circle with a new one.
 */
package net.lanlatra.android.view.radius;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.geofence.GeofenceManager;

class DistanceCircleDrawer implements Runnable {
  final DistanceSetupView view;

  DistanceCircleDrawer(DistanceSetupView view) {
    this.view = view;
  }

  @Override
  public void run() {
    LatLng center = new LatLng(view.latitude, view.longitude);
    // The value passed is twice the radius, which is the circle's diameter; for example, a 500 m
    // radius passes 1000.
    LatLngBounds bounds = GeofenceManager.boundsAround(center, view.radiusMeters * 2);

    view.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

    // Removing the previous circle first keeps only one radius circle on the map.
    if (view.circle != null) view.circle.remove();

    view.circle = view.googleMap.addCircle(new CircleOptions()
            .center(center)
            .radius(view.radiusMeters)
            .strokeColor(view.getResources().getColor(R.color.radius_stroke))
            .strokeWidth(2)
            .fillColor(view.getResources().getColor(R.color.radius_fill)));
  }
}

/*
 * Saves the radius chosen on the distance setup view. For a location that is already registered,
 * it re-registers the stored region with the new radius and closes the view. Otherwise it moves to
 * the duplicate-device screen or to setup completion, passing the location, center and radius.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.services.tasks.RegisterThermostatTask;

class RadiusSaveClickListener implements View.OnClickListener {
  final DistanceSetupView view;

  RadiusSaveClickListener(DistanceSetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (GeofenceManager.isRegistered(v.getContext(), view.locationId)) {
      MonitoredRegion region = GeofenceManager.getRegion(v.getContext(), view.locationId);
      // This path reuses the stored center and changes only the radius; the view's own latitude
      // and longitude are not used here.
      GeofenceManager.createRegistration(v.getContext(), view.locationId, region.getLatitude(), region.getLongitude(), view.radiusMeters)
              .start();

      view.finish();
    }
    else {
      Intent intent;

      String dupeId = view.dataCache.getLocation(view.locationId).findDuplicateGeofenceDevice(RegisterThermostatTask.getDeviceName());

      // A non-null id means this device's name already belongs to a geofence device at the
      // location, so the duplicate screen comes first.
      if (dupeId != null) {
        intent = new Intent(view, DuplicateDeviceView.class);
        intent.putExtra("duplicateDeviceId", dupeId);
      }
      else {
        intent = new Intent(view, SetupCompleteView.class);
      }

      intent.putExtra("locationId", view.locationId);
      intent.putExtra("latitude", view.latitude);
      intent.putExtra("longitude", view.longitude);
      intent.putExtra("radius", view.radiusMeters);

      view.startActivityForResult(intent, 0);
      view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
  }
}

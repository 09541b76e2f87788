/*
 * Dialog button handler that starts a location permission request through the activity it was
 * built with. It leaves the radius setup view's state as it is.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

import net.lanlatra.android.view.BaseActivity;
import net.lanlatra.android.webproxy.LocationPermissions;

class RadiusSetupActivityListener implements DialogInterface.OnClickListener {
  final AbstractRadiusSetupView view;
  final BaseActivity activity;

  RadiusSetupActivityListener(AbstractRadiusSetupView view, BaseActivity activity) {
    this.view = view;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    LocationPermissions.requestLocationPermission(activity);
  }
}

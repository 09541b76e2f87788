/*
 * Opens the location setup screen for the settings view's location, passing its id as the
 * locationId extra. It expects a result with request code 0 and slides in from the left.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class RadiusSettingsLocationClickListener implements View.OnClickListener {
  final RadiusSettingsView view;

  RadiusSettingsLocationClickListener(RadiusSettingsView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(view, LocationSetupView.class);
    intent.putExtra("locationId", view.locationId);
    view.startActivityForResult(intent, 0);
    view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
  }
}

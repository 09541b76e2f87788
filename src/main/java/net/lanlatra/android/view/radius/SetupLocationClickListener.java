package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class SetupLocationClickListener implements View.OnClickListener {
  final SetupView view;

  SetupLocationClickListener(SetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    // Opens the location setup screen for the setup view's location id, passed as the locationId
    // extra. It expects a result with request code 0 and plays a slide-left transition.
    Intent intent = new Intent(view, LocationSetupView.class);
    intent.putExtra("locationId", view.locationId);
    view.startActivityForResult(intent, 0);
    view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
  }
}

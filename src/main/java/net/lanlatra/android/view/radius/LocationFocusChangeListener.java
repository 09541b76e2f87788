/*
 * Re-validates an address field of the location setup view each time the field gains or loses
 * focus. The view it is given is cast to a TextView.
 */
package net.lanlatra.android.view.radius;

import android.view.View;
import android.widget.TextView;

class LocationFocusChangeListener implements View.OnFocusChangeListener {
  final LocationSetupView view;

  LocationFocusChangeListener(LocationSetupView view) {
    this.view = view;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    LocationSetupView.validateFieldFor(view, (TextView) v);
  }
}

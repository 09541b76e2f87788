/*
 * Handles the continue button on the duplicate-device screen. It starts the prepared intent
 * unchanged, with its extras, expecting a result with request code 0, and plays the slide-left
 * transition.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class DuplicateDeviceContinueListener implements View.OnClickListener {
  final DuplicateDeviceView view;
  final Intent intent;

  DuplicateDeviceContinueListener(DuplicateDeviceView view, Intent intent) {
    this.view = view;
    this.intent = intent;
  }

  @Override
  public void onClick(View v) {
    view.startActivityForResult(intent, 0);
    view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
  }
}

package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class DuplicateDeviceRemoveListener implements View.OnClickListener {
  final DuplicateDeviceView view;
  final Intent intent;

  DuplicateDeviceRemoveListener(DuplicateDeviceView view, Intent intent) {
    this.view = view;
    this.intent = intent;
  }

  @Override
  public void onClick(View v) {
    // The extra is dropped from a copy, so the intent shared with the other button keeps it.
    Intent next = new Intent(intent);
    next.removeExtra("duplicateDeviceId");

    view.startActivityForResult(next, 0);
    view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
  }
}

/*
 * Sets the setup view's result to OK and opens the location screen with CLEAR_TOP. Any activities
 * above an existing location screen in the task are closed.
 */
package net.lanlatra.android.view.radius;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.lanlatra.android.view.LocationView;

class SetupDoneClickListener implements View.OnClickListener {
  final SetupView view;

  SetupDoneClickListener(SetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    view.setResult(Activity.RESULT_OK);

    Intent intent = new Intent(v.getContext(), LocationView.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    view.startActivity(intent);
  }
}

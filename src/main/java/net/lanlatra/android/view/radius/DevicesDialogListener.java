/*
 * Whichever button is pressed, this dialog handler rebuilds the devices view's list by calling
 * populateDevices.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class DevicesDialogListener implements DialogInterface.OnClickListener {
  final DevicesView view;

  DevicesDialogListener(DevicesView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.populateDevices();
  }
}

/*
 * Dialog handler that reports the chosen proximity state for one device at the view's location,
 * passing the enum constant's name as a string.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;
import android.widget.TextView;

import net.lanlatra.android.model.GeofenceDevice;

class ProximityStateListener implements DialogInterface.OnClickListener {
  final DevicesView view;
  final String deviceId;
  final GeofenceDevice.ProximityState state;
  final TextView label;

  ProximityStateListener(DevicesView view, String deviceId, GeofenceDevice.ProximityState state, TextView label) {
    this.view = view;
    this.deviceId = deviceId;
    this.state = state;
    this.label = label;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.getAppProvider().handleGeofence(view.locationId, deviceId, state.name());
    // The label is set from the chosen state itself, not read back from the provider.
    label.setText(view.stateLabel(state));
  }
}

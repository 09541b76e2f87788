/*
 * A tap on a device row passes its device id and the row's status TextView to
 * DevicesView.overrideProximityState, leaving the row itself untouched.
 */
package net.lanlatra.android.view.radius.device;

import android.view.View;

import net.lanlatra.android.view.radius.DevicesView;

class RowClickListener implements View.OnClickListener {
    final DeviceRow row;
    final DevicesView view;
    final String deviceId;

    RowClickListener(DeviceRow row, DevicesView view, String deviceId) {
        this.row = row;
        this.view = view;
        this.deviceId = deviceId;
    }

    public void onClick(View view) {
        this.view.overrideProximityState(deviceId, row.status);
    }
}

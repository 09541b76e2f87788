/*
 * Handles the done button of the setup-complete screen. It shows progress and disables the button,
 * then either registers the geofence directly or, when a duplicate device id was passed in, first
 * registers the thermostat and registers the geofence from that callback.
 */
package net.lanlatra.android.view.radius;

import android.view.View;

import net.lanlatra.android.MercuryApplication;

class CompleteClickListener implements View.OnClickListener {

    final SetupCompleteView view;

    CompleteClickListener(SetupCompleteView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.progressBar.setVisibility(View.VISIBLE);
        view.doneButton.setEnabled(false);

        if (view.duplicateDeviceId == null) {
            SetupCompleteView.registerGeofenceFor(view, v.getContext());
        } else {
            MercuryApplication app = (MercuryApplication) v.getContext().getApplicationContext();
            app.registerThermostat(view.locationId, view.duplicateDeviceId,
                    new ClickCompletionCallback(this, v));
        }
    }
}

/*
 * Callback run when registering the thermostat for a duplicate device finishes; it then starts the
 * geofence registration of the setup-complete screen that the click listener belongs to.
 */
package net.lanlatra.android.view.radius;

import android.view.View;

import net.lanlatra.android.services.tasks.Callback;

class ClickCompletionCallback implements Callback {

    final CompleteClickListener clickListener;
    final View view;

    ClickCompletionCallback(CompleteClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void execute() {
        SetupCompleteView.registerGeofenceFor(clickListener.view, view.getContext());
    }
}

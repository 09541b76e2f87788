/*
 * Completes a persisted registration by calling onRegistered on the listener's registration when
 * executed.
 */
package net.lanlatra.android.geofence;

import net.lanlatra.android.services.tasks.Callback;

class RegistrationCallback implements Callback {
    final RegisterSuccessListener parent;

    RegistrationCallback(RegisterSuccessListener parent) {
        this.parent = parent;
    }

    @Override
    public void execute() {
        parent.registration.onRegistered();
    }
}

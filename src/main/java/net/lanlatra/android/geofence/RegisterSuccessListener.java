/*
 * First step of the persisted registration path. When Play services accepts the geofence, it calls
 * registerThermostat for the location with a RegistrationCallback, which finishes the registration
 * when executed.
 */
package net.lanlatra.android.geofence;

import com.google.android.gms.tasks.OnSuccessListener;

import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.tasks.Callback;

class RegisterSuccessListener implements OnSuccessListener<Void> {
    final GeofenceRegistration registration;
    final MercuryApplication application;

    RegisterSuccessListener(GeofenceRegistration registration, MercuryApplication application) {
        this.registration = registration;
        this.application = application;
    }

    @Override
    public void onSuccess(Void o) {
        onGeofenceAdded(o);
    }

    public void onGeofenceAdded(Void aVoid) {
        this.application.registerThermostat(this.registration.region.getLocationId(),
                new Callback[]{new RegistrationCallback(this)});
    }
}

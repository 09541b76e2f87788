/*
 * On successful geofence registration, logs an analytics event for completed setup and opens the
 * location screen from the setup-complete view.
 */
package net.lanlatra.android.view.radius;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnSuccessListener;

class SetupSuccessListener implements OnSuccessListener<Void> {

    final SetupCompleteView setupView;

    SetupSuccessListener(SetupCompleteView setupView) {
        this.setupView = setupView;
    }

    @Override
    public void onSuccess(Void unused) {
        FlurryAgent.logEvent("Completed Radius Setup");
        setupView.openLocationView();
    }
}

package net.lanlatra.android.view.radius;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success hands off to onRegionReenabled, which updates the UI on the main thread.
 */
class ReenableSuccessListener implements OnSuccessListener<Void> {

    final ToggleChangeListener toggleListener;

    ReenableSuccessListener(ToggleChangeListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onSuccess(Void aVoid) {
        toggleListener.settingsView.onRegionReenabled();
    }
}

/*
 * Handles the settings toggle. It disables the toggle and shows progress, then either removes the
 * location's region and disables the three rows, or asks for the region to be registered again.
 * Completion of the removal restores the toggle, while re-enable results go to the success and
 * failure listeners.
 */
package net.lanlatra.android.view.radius;

import android.view.View;
import android.widget.CompoundButton;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.geofence.GeofenceManager;

class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RadiusSettingsView settingsView;

    ToggleChangeListener(RadiusSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Disabling the toggle blocks a second change while the request is still running.
        buttonView.setEnabled(false);
        settingsView.progressBar.setVisibility(View.VISIBLE);

        if (!isChecked) {
            GeofenceManager.removeRegion(buttonView.getContext(), settingsView.locationId,
                    new ReenableCompleteListener(this, buttonView));
            // The rows are disabled at once, without waiting for the removal to complete.
            settingsView.devicesRow.setEnabled(false);
            settingsView.locationRow.setEnabled(false);
            settingsView.radiusRow.setEnabled(false);
            FlurryAgent.logEvent("Button pressed: Radius Off");
        } else {
            // On success the controls are restored through onRegionReenabled. On failure,
            // setup is restarted instead of re-enabling the toggle.
            GeofenceManager.createReenableRegistration(buttonView.getContext(), settingsView.locationId)
                    .addSuccessListener(new ReenableSuccessListener(this))
                    .addFailureListener(new ReenableFailureListener(this))
                    .start();
        }
    }
}

/*
 * Restores the settings screen after region monitoring is re-enabled. It turns the toggle and
 * device row back on, hides progress, enables the address and distance rows only when
 * radiusEnabled is set, and logs an analytics event.
 */
package net.lanlatra.android.view.radius;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.DebugLog;

class ReenableRunnable implements Runnable {

    final RadiusSettingsView settingsView;

    ReenableRunnable(RadiusSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void run() {
        DebugLog.logDebug(RadiusSettingsView.logTag, "Re-enabled region monitoring for location: " + settingsView.locationId);
        settingsView.enableToggle.setEnabled(true);
        settingsView.progressBar.setVisibility(View.INVISIBLE);
        settingsView.devicesRow.setEnabled(true);
        settingsView.locationRow.setEnabled(settingsView.radiusEnabled);
        settingsView.radiusRow.setEnabled(settingsView.radiusEnabled);
        FlurryAgent.logEvent("Button pressed: Radius On");
    }
}

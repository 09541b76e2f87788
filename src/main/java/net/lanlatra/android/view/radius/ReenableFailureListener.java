/*
 * When re-enabling a region fails, sends the user back through radius setup using the settings
 * screen's restartSetup.
 */
package net.lanlatra.android.view.radius;

import com.google.android.gms.tasks.OnFailureListener;

class ReenableFailureListener implements OnFailureListener {

    final ToggleChangeListener toggleListener;

    ReenableFailureListener(ToggleChangeListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onFailure(Exception e) {
        toggleListener.settingsView.restartSetup();
    }
}

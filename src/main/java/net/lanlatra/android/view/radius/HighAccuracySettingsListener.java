package net.lanlatra.android.view.radius;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system location settings, where the high-accuracy mode is turned on.
 */
class HighAccuracySettingsListener implements DialogInterface.OnClickListener {
    final AbstractRadiusSetupView view;

    HighAccuracySettingsListener(AbstractRadiusSetupView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

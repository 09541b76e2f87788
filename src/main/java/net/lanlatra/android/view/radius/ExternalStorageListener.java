package net.lanlatra.android.view.radius;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's system settings page, where the app can be moved off external storage.
 */
class ExternalStorageListener implements DialogInterface.OnClickListener {
    final AbstractRadiusSetupView view;

    ExternalStorageListener(AbstractRadiusSetupView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", view.getPackageName(), null)));
    }
}

/*
 * Dialog button handler that asks again for the location permission, passing its base activity to
 * LocationPermissions. ConnectToThermostatWifiActivity passes itself as both constructor arguments
 * when it builds dialog 88881.
 */
package net.lanlatra.android.view.provisioning;

import android.content.DialogInterface;

import net.lanlatra.android.view.BaseActivity;
import net.lanlatra.android.webproxy.LocationPermissions;

class AppPermissionSettingsListener implements DialogInterface.OnClickListener {

    final ConnectToThermostatWifiActivity activity;

    final BaseActivity baseActivity;

    AppPermissionSettingsListener(ConnectToThermostatWifiActivity activity, BaseActivity baseActivity) {
        this.activity = activity;
        this.baseActivity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocationPermissions.requestLocationPermission(baseActivity);
    }
}

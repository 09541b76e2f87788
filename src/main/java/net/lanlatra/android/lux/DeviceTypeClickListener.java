/*
 * Handles a tap in the device-type list by recording the variant on the current provisioner and
 * starting the next provisioning screen for a result.
 */
package net.lanlatra.android.lux;

import android.view.View;
import android.widget.AdapterView;

class DeviceTypeClickListener implements AdapterView.OnItemClickListener {
    final AddLuxDeviceActivity activity;

    DeviceTypeClickListener(AddLuxDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The current flow must be a LuxDeviceProvisioner here, or this cast throws.
        LuxDeviceProvisioner provisioner = (LuxDeviceProvisioner) activity.getAppProvider().getThemeConfig().getProvisioning();

        // A position other than 0 or 1 leaves any earlier variant in place and still launches the
        // next step.
        if (position == 0)
            provisioner.setDeviceType(LuxVariant.GEO);
        else if (position == 1)
            provisioner.setDeviceType(LuxVariant.KONO);

        activity.launchForResult(provisioner.createNextIntent(), 2530);
    }
}

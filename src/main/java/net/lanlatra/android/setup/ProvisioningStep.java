/*
 * Base of the setup steps that ties the controller's task to the ProvisioningSession, so each step
 * can reach the session's package-level state.
 */
package net.lanlatra.android.setup;

import net.lanlatra.android.view.provisioning.ProvisioningController;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

abstract class ProvisioningStep extends
        ProvisioningController {

    @Override
    protected ThermostatWifiTask getTask() {
        return getProvisioner();
    }

    protected ProvisioningSession getProvisioner() {
        // The cast requires that the controller's task is a ProvisioningSession; any other task
        // type throws ClassCastException here.
        return (ProvisioningSession) super.getTask();
    }
}

package net.lanlatra.android.setup;

import b.an;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ThermostatApi;

/**
 * Waits for the thermostat's cloud update that should follow the authkey post.
 */
class CloudConnectionRetryStep extends CloudConnectionCheckStep {

    @Override
    public void execute(
            an cloudSession,
            an thermostatSession) {

        try {
            getProvisioner().waitForThermostat(
                    cloudSession,
                    getProvisioner().getLastCloudUpdateMillis());
        } catch (Exception e) {
            // The error is reported rather than rethrown. Cloud info is then refreshed so the
            // status-based messages have current data; if that fails too, it is only logged.
            getProvisioner().reportError(e);

            try {
                getProvisioner().setCloudInfo(
                        ThermostatApi.getCloudInfo(getProvisioner()
                                .getDeviceAddress(),
                                thermostatSession));
            } catch (Exception error) {
                DebugLog.logErrorWithException(ProvisioningSession.TAG,
                        "Error retrieving cloud info from thermostat",
                        error);
            }
        }
    }
}

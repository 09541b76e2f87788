/*
 * Step 2 asks the cloud API to update the auth key for this thermostat and stores the uuid it
 * returns in the session. The call uses the uuid from the initial cloud info, the device uuid, and
 * the account token and server URL. CloudConnectStep later writes that uuid to the thermostat as
 * its authkey, and the poll step compares it with what the thermostat reports.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

class CloudInfoStep extends ProvisioningStep {
    private boolean internetReachable;

    @Override
    public String getStepName() {
        return "Step 2 of 4: Retrieving information from cloud";
    }

    @Override
    public void execute(
            OkHttpClient cloudSession,
            OkHttpClient thermostatSession)
            throws ApiRequestException,
            ApiException {
        String uuid = null;
        try {
            uuid = LanlaTraApi.updateAuthKey(
                    getProvisioner().getInitialCloudInfo().getUuid(),
                    getProvisioner().getDeviceInfo().getUuid(),
                    getProvisioner().getConnectionInfo().authToken,
                    getProvisioner().getConnectionInfo().serverUrl,
                    cloudSession);
            getProvisioner().setUuid(uuid);
        } catch (Exception e) {
            // On any failure the probe runs before the rethrow, so handleError can tell a phone
            // without internet apart from a cloud-side failure.
            internetReachable =
                    getProvisioner().checkConnection(
                            "http://www.device-vendor.example");
            throw e;
        }
    }

    @Override
    public void handleError(Throwable error) {
        // Request-level errors are reported directly. Every other error, including runtime ones,
        // gets the cloud message based on the probe.
        if (error instanceof ApiRequestException) {
            getProvisioner().reportError(error);
        } else {
            String message = getCloudErrorMessage(internetReachable,
                    "www.device-vendor.example");
            getProvisioner().showMessage(message);
        }
    }

}

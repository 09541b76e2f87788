/*
 * Waits for the newly registered thermostat to reach the cloud, timing the wait from when the step
 * starts. On any failure it first removes a server record for a thermostat that never connected,
 * then logs and rethrows. handleError either reports request errors or shows a message worded for
 * the device variant.
 */
package net.lanlatra.android.lux;

import okhttp3.OkHttpClient;

import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.view.provisioning.ProvisioningController;

/**
 * Check cloud connectivity
 */
class CloudConnectStep extends ProvisioningController {

    @Override
    public String getStepName() {
        return "Checking your thermostat's cloud connection";
    }

    @Override
    public void execute(OkHttpClient userSession, OkHttpClient guestSession)
            throws InterruptedException, ApiRequestException, ApiException {
        // This start time is handed to waitForThermostat, so the wait is measured from the moment
        // this step began.
        long start = System.currentTimeMillis();
        try {
            // wait for thermostat to connect
            getTask().waitForThermostat(userSession, start);
        } catch (Exception e) {
            // tidy up the server-side thermostat record before passing the error on
            ((LuxProvisioningFlow) getTask()).syncCloudConnection(userSession);
            DebugLog.logErrorWithException(LuxProvisioningFlow.class.getSimpleName(),
                    "Error retrieving cloud info from server", e);
            // The original exception is rethrown unchanged after cleanup, so callers see the real
            // failure and not a cleanup error.
            throw e;
        }
    }

    @Override
    public void handleError(Throwable error) {
        if (error instanceof ApiRequestException) {
            getTask().reportError(error);
        } else {
            // The variant is read from the app's configured provisioning flow, which must be a
            // LuxDeviceProvisioner or the cast throws ClassCastException.
            LuxDeviceProvisioner provisioningFlow =
                    (LuxDeviceProvisioner) getTask().getActivity().getAppProvider()
                            .getThemeConfig().getProvisioning();
            // KONO devices are told to restart Android connection mode. Any other variant,
            // including a null device type, is told to restart AP MODE.
            String errorMessage = LuxVariant.KONO == provisioningFlow.getDeviceType() ?
                    "Unable to confirm your thermostat's cloud connection.\n\n" +
                    "Please restart Android connection mode and try again." :
                    "Unable to confirm your thermostat's cloud connection.\n\n" +
                    "Please restart AP MODE and try again.";
            getTask().showMessage(errorMessage);
        }
    }
}

/*
 * Step-4 check that waits, through the session's waitForThermostat, for the thermostat to update
 * its cloud connection after the authkey write timed by CloudConnectStep. When the wait fails, the
 * step records the outside-site probe and re-reads the cloud info before the original error leaves
 * execute.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ThermostatApi;

class CloudConnectionRetryStep extends CloudConnectionCheckStep {

    @Override
    public void execute(
            OkHttpClient cloudSession,
            OkHttpClient thermostatSession)
            throws InterruptedException,
            ApiRequestException,
            ApiException {

        try {
            // Passes the time recorded just before the last authkey write in CloudConnectStep.
            getProvisioner().waitForThermostat(
                    cloudSession,
                    getProvisioner().getLastCloudUpdateMillis());
        } catch (Exception e) {
            // Cloud info is refreshed so the status-based messages have current data; if that
            // fails too, it is only logged. The error then goes on to handleError.
            internetReachable = getProvisioner().checkConnection(
                    "http://www.device-vendor.example");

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
            // The wait's exception is rethrown, not the refresh's, so its type decides
            // handleError's branch. If the refreshed status is 1, handleError still completes the
            // flow.
            throw e;
        }
    }
}

/*
 * Provisioning step 3 lowers the thermostat's cloud interval to 60 seconds when it was unset or
 * longer. It then fetches the device's cloud URL and writes it to the thermostat if it differs,
 * reads both values back to confirm them, and finally sends the session uuid as the thermostat's
 * authkey. It relies on the device info and initial cloud info stored by ThermostatInfoStep and on
 * the uuid stored by CloudInfoStep. It records the interval-reset flag for finishSession and the
 * authkey time for CloudConnectionRetryStep. When the URL lookup or URL write fails, it probes an
 * outside web site first, so handleError can tell whether the phone has internet.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.CloudInfo;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

class CloudConnectStep extends ProvisioningStep {

    /**
     * Result of the outside-site probe made when the URL lookup or URL write fails; only
     * handleError reads it.
     */
    private boolean internetReachable;

    @Override
    public String getStepName() {
        return "Step 3 of 4: Connecting thermostat to cloud";
    }

    @Override
    public void execute(
            OkHttpClient cloudSession,
            OkHttpClient thermostatSession)
            throws ApiRequestException,
            ApiException,
            ThermostatException {

        // Set interval if necessary
        boolean intervalUpdated = false;
        // A null interval or one above 60 s is replaced with 60, so an initial 300 becomes 60
        // while an initial 30 is written as nothing.
        if (getProvisioner().getInitialCloudInfo().getIntervalSeconds() == null ||
                getProvisioner().getInitialCloudInfo().getIntervalSeconds() > ProvisioningSession.DEFAULT_INTERVAL_SECONDS) {
            ThermostatApi.postSetting("interval",
                    ProvisioningSession.DEFAULT_INTERVAL_SECONDS,
                    getProvisioner().getDeviceAddress(),
                    "cloud",
                    thermostatSession,
                    true);
            intervalUpdated = true;
        }

        // the interval is reset at the end unless it was left unchanged
        // and was unset or already the alternate interval
        getProvisioner().setCloudUpdatePending(intervalUpdated ||
                getProvisioner().getInitialCloudInfo().getIntervalSeconds() != null &&
                getProvisioner().getInitialCloudInfo().getIntervalSeconds() != ProvisioningSession.ALT_INTERVAL_SECONDS);

        String url;
        try {
            url = LanlaTraApi.getCloudUrl(
                    getProvisioner().getDeviceInfo().getUuid(),
                    getProvisioner().getConnectionInfo().authToken,
                    getProvisioner().getConnectionInfo().serverUrl,
                    cloudSession);

            // The write is skipped only when the thermostat already reports exactly this URL; a
            // null initial URL always leads to a write.
            if (!url.equals(getProvisioner().getInitialCloudInfo().getUrl())) {
                ThermostatApi.postSetting("url",
                        url,
                        getProvisioner().getDeviceAddress(),
                        "cloud",
                        thermostatSession,
                        true);
            }

        } catch (Exception e) {
            // The probe runs before the rethrow, and the original exception keeps its type, so
            // handleError still picks its branch by that type.
            internetReachable =
                    getProvisioner().checkConnection(
                            "http://www.device-vendor.example");
            throw e;
        }

        // The thermostat must now report exactly 60 s and the URL just fetched; otherwise a
        // ThermostatException ends the step before the authkey is sent.
        CloudInfo checkInfo =
                ThermostatApi.getCloudInfo(
                        getProvisioner().getDeviceAddress(),
                        thermostatSession);
        if (!ProvisioningSession.DEFAULT_INTERVAL_SECONDS.equals(
                checkInfo.getIntervalSeconds()) ||
                !url.equals(checkInfo.getUrl())) {
            throw new ThermostatException(
                    "Unable to set thermostat's cloud interval and URL");
        }

        // The time is stored just before each authkey attempt, and CloudConnectionRetryStep later
        // passes it to waitForThermostat.
        try {
            // Set authkey on thermostat
            getProvisioner().setLastCloudUpdateMillis(
                    System.currentTimeMillis());
            ThermostatApi.postSetting("authkey",
                    getProvisioner().getUuid(),
                    getProvisioner().getDeviceAddress(),
                    "cloud",
                    thermostatSession,
                    false);
        } catch (ThermostatException ex) {
            // try once more
            DebugLog.logErrorWithException(ProvisioningSession.TAG, "Error " +
                    "sending authkey to thermostat; action will be retried " +
                    "once now", ex);

            // The retry refreshes the timestamp so it matches the later attempt. A second
            // ThermostatException leaves execute, and the probe is not run for it.
            getProvisioner().setLastCloudUpdateMillis(
                    System.currentTimeMillis());
            ThermostatApi.postSetting("authkey",
                    getProvisioner().getUuid(),
                    getProvisioner().getDeviceAddress(),
                    "cloud",
                    thermostatSession,
                    false);
        }
    }

    @Override
    public void handleError(Throwable error) {
        // Request-level API errors go straight to reportError. Other API errors get the cloud
        // message built from the probe result. Anything else, such as a ThermostatException from a
        // setting write or the read-back check, gets the thermostat reset advice.
        if (error instanceof ApiRequestException) {
            getProvisioner().reportError(error);
        } else {
            String message;
            if (error instanceof ApiException) {
                message = getCloudErrorMessage(internetReachable,
                        "www.device-vendor.example");
            } else {
                message = "Unable to communicate with the thermostat. \n\n"
                        + "Please press RESET, which is located under the top cover of " +
                        "the thermostat, and try again when you see the blinking " +
                        "or solid green light.";
            }
            getProvisioner().showMessage(message);
        }
    }
}

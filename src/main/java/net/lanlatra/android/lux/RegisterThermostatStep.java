/*
 * Saves the location preference and then registers the thermostat with the server. On failure it
 * records whether the cloud host is reachable before rethrowing. handleError uses that flag to
 * choose between a request error report, a registration message for a forbidden error, and a cloud
 * connectivity message.
 */
package net.lanlatra.android.lux;

import okhttp3.OkHttpClient;

import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.view.provisioning.ProvisioningController;

/**
 * Step that registers the thermostat to the user's account.
 */
class RegisterThermostatStep extends ProvisioningController {

    // kept from execute so handleError can report the right failure reason
    private boolean cloudReachable;

    @Override
    public String getStepName() {
        return "Registering thermostat to your account.";
    }

    @Override
    public void execute(OkHttpClient userSession, OkHttpClient guestSession) throws ApiRequestException, ApiException {
        try {
            getTask().setLocationPreference(userSession);

            // Register thermostat device with server
            getTask().registerThermostat(userSession);
        } catch (Exception e) {
            // The reachability check runs only on failure and before the rethrow, so handleError
            // sees its result. The flag stays false if execute never failed.
            cloudReachable = getTask().checkConnection("http://www.thermostat-cloud.example");
            throw e;
        }
    }

    @Override
    public void handleError(Throwable error) {
        if (error instanceof ApiRequestException) {
            getTask().reportError(error);
        } else if ("FORBIDDEN_ERROR".equals(error.getMessage())) {
            String friendlyMessage = getRegistrationErrorMessage();
            getTask().showMessage(friendlyMessage);
        } else {
            String friendlyMessage = getCloudErrorMessage(cloudReachable, "www.thermostat-cloud.example");

            getTask().showMessage(friendlyMessage);
        }
    }
}

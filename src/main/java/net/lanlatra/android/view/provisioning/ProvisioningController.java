package net.lanlatra.android.view.provisioning;

import okhttp3.OkHttpClient;

import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ThermostatException;

/**
 * Interface for classes that control interaction with the AddDeviceConnectActivity.
 */
public abstract class ProvisioningController {

    // Current task being executed
    protected ThermostatWifiTask task;

    /**
     * Set by the activity through setTask before execute is called.
     */
    protected ThermostatWifiTask getTask() {
        return task;
    }

    /**
     * Called by the activity prior to calling execute().
     */
    public void setTask(ThermostatWifiTask task) {
        this.task = task;
    }

    /**
     * Returns the current step name.
     */
    public abstract String getStepName();

    /**
     * Called to execute the wifi setup task.
     */
    public abstract void execute(OkHttpClient cloudSession, OkHttpClient thermostatSession)
            throws ApiRequestException, ApiException, ThermostatException, InterruptedException;

    /**
     * Called when there is an error
     */
    public abstract void handleError(Throwable t);


    /**
     * Returns an error message to display to the user when the cloud registration step fails.
     */
    public String getCloudErrorMessage(boolean cloudAccessible, String cloudUrl) {
        // When other sites are reachable the message blames the cloud service. Otherwise it asks
        // the user to check Wi-Fi and names cloudUrl as an example site.
        return
                cloudAccessible ?
                        "Unable to retrieve information from the cloud." +
                                " It looks like other web sites are accessible to this device via Wi-Fi, so this might be our fault! Wait a few minutes before trying again."
                        :
                        "Unable to retrieve information from the cloud. Please check your Wi-Fi connection." +
                                " It looks like other web sites such as " + cloudUrl + " are not accessible to this device via Wi-Fi either.";
    }


    /**
     * Returns an error message to display to the user when the registration step fails.
     */
    public String getRegistrationErrorMessage() {
        // The same fixed text is returned whatever the cause of the failure.
        return
                "Unable to register your thermostat. Please contact Customer Service for assistance.";
    }
}

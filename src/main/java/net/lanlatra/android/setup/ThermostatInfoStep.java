/*
 * Step 1 reads the thermostat's system info and its current cloud settings and stores both in the
 * session. Later steps use the device uuid, and the stored cloud settings decide whether step 3
 * changes the interval and whether finishSession restores it.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

class ThermostatInfoStep extends ProvisioningStep {
    @Override
    public String getStepName() {
        return "Step 1 of 4: Retrieving information from thermostat";
    }

    @Override
    public void execute(OkHttpClient cloudSession, OkHttpClient thermostatSession)
            throws ThermostatException {
        getProvisioner()
                .setDeviceInfo(
                        ThermostatApi.getSystemInfo(
                                getProvisioner()
                                        .getDeviceAddress(),
                                thermostatSession));

        // This read happens before any setting is changed, so it captures the thermostat's
        // original interval, URL and uuid.
        getProvisioner()
                .setInitialCloudInfo(
                        ThermostatApi.getCloudInfo(getProvisioner()
                                .getDeviceAddress(),
                                thermostatSession));
    }

    @Override
    public void handleError(Throwable error) {
        // Every error, of any type, gets the same thermostat-communication message, with no probe
        // and no status involved.
        getProvisioner()
                .showMessage(
                        "Unable to communicate with the thermostat. \n\nPlease press RESET, which is located under the top cover of the thermostat, and try again when you see the blinking or solid green light.");
    }
}

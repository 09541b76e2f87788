/*
 * Runs the Lux connect steps in order: register the thermostat, then confirm its cloud connection.
 * The device name set before the steps run serves as the endpoint for registration, lookup and
 * deletion. If the cloud check fails, syncCloudConnection deletes a server record for a thermostat
 * that has never connected. Completion and error messages are forwarded to the hosting activity.
 */
package net.lanlatra.android.lux;

import okhttp3.OkHttpClient;

import java.util.Arrays;
import java.util.List;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.view.AddDeviceConnectView;
import net.lanlatra.android.view.provisioning.ProvisioningController;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

/**
 * Connect task for Lux thermostats.
 */
public class LuxProvisioningFlow extends ThermostatWifiTask {

    private String deviceName;

    public LuxProvisioningFlow(AddDeviceConnectView connectView,
                                MercuryApplication application, DataCache dataCache) {
        super(connectView, application, dataCache);
    }

    @Override
    protected List<ProvisioningController> getSteps() {
        // The cloud step comes second because it waits for the thermostat that the first step
        // registers.
        return Arrays.asList(new ProvisioningController[]{
                new RegisterThermostatStep(),
                new CloudConnectStep()
        });
    }

    @Override
    public void registerThermostat(OkHttpClient session) throws ApiRequestException, ApiException {
        // Registers under deviceName, so setDeviceName must have been called before this step
        // runs.
        LanlaTraApi.registerLuxThermostat(deviceName,
                getConnectionInfo().authToken, getConnectionInfo().serverUrl, session);
    }

    @Override
    protected void finishSession(OkHttpClient userCredentialsSession, OkHttpClient guestSession) { }

    @Override
    public String getEndpoint() {
        return deviceName;
    }

    /**
     * Set the device name (generally, the MAC address)
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void onSuccess() {
        getActivity().onProvisioningComplete();
    }

    @Override
    public void showMessage(String message) {
        getActivity().showErrorDialog(null, message);
    }

    void syncCloudConnection(OkHttpClient userSession) {
        // Only a record that exists and has never connected is deleted. A missing record, or one
        // that has connected before, is left alone.
        final Thermostat thermostat = getConnectionInfo().getThermostat(getEndpoint());
        if (thermostat != null && thermostat.getLastConnected() == null) {
            try {
                // Deletion errors are swallowed so that the caller's original failure is the one
                // that gets rethrown.
                LanlaTraApi.deleteThermostat(getEndpoint(), getConnectionInfo().authToken,
                        getConnectionInfo().serverUrl, userSession);
            } catch (ApiRequestException | ApiException e) {
                // ignore
            }
        }
    }
}

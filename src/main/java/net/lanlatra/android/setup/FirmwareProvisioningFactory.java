/*
 * Provisioning flow whose behaviour lies in its two task factories. createTask builds a
 * FirmwareUpdateTask, and createConnectTask builds a ProvisioningSession for the given thermostat
 * address. The other overrides return null or false or do nothing. Callers therefore get no start
 * or next intent, monitor, device name or location name, and setCallback does not keep the
 * callback passed in.
 */
package net.lanlatra.android.setup;

import android.content.Intent;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.WifiMonitor;
import net.lanlatra.android.view.AddDeviceConnectView;
import net.lanlatra.android.view.provisioning.ProgressTask;
import net.lanlatra.android.view.provisioning.ProvisioningCallback;
import net.lanlatra.android.view.provisioning.ProvisioningFlow;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

public class FirmwareProvisioningFactory extends
        ProvisioningFlow {

    public FirmwareProvisioningFactory(
            MercuryApplication provider) {
        super(provider);
    }

    @Override
    public Intent createStartIntent() {
        return null;
    }

    @Override
    public Intent createNextIntent() {
        return null;
    }

    @Override
    public WifiMonitor getService() {
        return null;
    }

    @Override
    public boolean isSetupComplete() {
        return false;
    }

    @Override
    public void setCallback(ProvisioningCallback listener) {
    }

    @Override
    public String getDeviceName() {
        return null;
    }

    @Override
    public String getLocationName() {
        return null;
    }

    @Override
    public ProgressTask createTask(
            AddDeviceConnectView activity,
            boolean forceUpdate) {
        // forceUpdate is handed on to the task, which stores it.
        return new FirmwareUpdateTask(activity, forceUpdate);
    }

    @Override
    public ThermostatWifiTask createConnectTask(
            AddDeviceConnectView activity,
            MercuryApplication parentProvider,
            DataCache cache,
            String deviceAddress,
            String endpoint) {
        // endpoint is not passed on; the session derives its endpoint from the device uuid read in
        // step 1.
        return new ProvisioningSession(
                activity,
                parentProvider,
                cache,
                deviceAddress);
    }
}

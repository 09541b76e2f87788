/*
 * Drives adding a Lux thermostat by building the intent for each setup screen and choosing the
 * wifi client by device variant. setDeviceType must be called before the connector is used; until
 * then the connector is null, and code that checks for it skips its work. The device name, which a
 * network scan sets to the thermostat MAC, serves as the location name. Setting the callback
 * immediately starts writing the chosen network to the thermostat.
 */
package net.lanlatra.android.lux;

import android.content.Intent;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.WifiMonitor;
import net.lanlatra.android.view.AddDeviceConnectView;
import net.lanlatra.android.view.provisioning.ProgressTask;
import net.lanlatra.android.view.provisioning.ProvisioningCallback;
import net.lanlatra.android.view.provisioning.ProvisioningFlow;
import net.lanlatra.android.view.provisioning.SelectWifiActivity;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

/**
 * Flow for adding a new Lux thermostat.
 */
public class LuxDeviceProvisioner extends ProvisioningFlow {

    private String deviceName;
    private ThermostatApi wifiConnector;
    private LuxVariant deviceType;

    public LuxDeviceProvisioner(MercuryApplication application) {
        super(application);
    }

    @Override
    public Intent createStartIntent() {
        Intent intent = new Intent(application, AddLuxDeviceActivity.class);
        intent.putExtra("title", "Add Thermostat");
        return intent;
    }

    @Override
    public Intent createNextIntent() {
        Intent intent = new Intent(application, ConfirmAPActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing ConfirmAPActivity in the task rather
        // than stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public Intent createSelectWifiIntent() {
        Intent intent;
        // Only KONO devices pick a wifi network in the app. Other variants, or a type not yet set,
        // go straight to the confirm screen.
        if (LuxVariant.KONO == deviceType) {
            intent = new Intent(application, SelectWifiActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = createNextIntent();
        }
        return intent;
    }

    @Override
    public WifiMonitor getService() {
        return new ApModeCallbacks(this);
    }

    @Override
    public String getDeviceName() {
        // Returns a fixed name pattern per variant, not the real device name.
        return LuxVariant.KONO == deviceType ? "LUXKONO-XX-XX" : "TSTAT-XX-XX";
    }

    @Override
    public boolean isSetupComplete() {
        String ssid = WifiMonitor.getSsid(application);
        // True on an emulator, or when the current SSID starts with one of the thermostat access
        // point prefixes. A null SSID gives false, and since && binds tighter than ||, the
        // emulator check alone is enough.
        return isEmulator() || ssid != null && (ssid.startsWith("LUXGEO-") ||
                ssid.startsWith("TSTAT-") || ssid.startsWith("LUX KONO-") ||
                ssid.startsWith("LUXKONO-") || ssid.startsWith("LUX_KONO-"));
    }

    @Override
    public Intent createJoinNetworkIntent() {
        Intent intent = new Intent(application, LuxJoinNetworkActivity.class);
        intent.putExtra("ssid_name", getNetwork().getSSID());
        return intent;
    }

    @Override
    public void setCallback(ProvisioningCallback callback) {
        // The callback is not stored. Instead ApplyWifiConfigTask starts at once and reports its
        // result to this callback, so the network to write must already be chosen.
        new ApplyWifiConfigTask(this, callback, application).execute();
    }

    @Override public ProgressTask createTask(AddDeviceConnectView connectView, boolean send) {
        return null;
    }

    @Override
    public ThermostatWifiTask createConnectTask(AddDeviceConnectView connectView,
        MercuryApplication application, DataCache dataCache, String deviceName, String thermostatId) {
            // The thermostatId argument becomes the task's device name, which that task uses as
            // its endpoint, and this flow's location id becomes its thermostat id.
            LuxProvisioningFlow task = new LuxProvisioningFlow(connectView, application, dataCache);
            task.setDeviceName(thermostatId);
            task.setThermostatId(getLocationId());
            return task;
    }

    @Override
    public String getLocationName() {
        // Returns the device name set by setDeviceName, which is null until a scan or caller sets
        // it.
        return deviceName;
    }

    /**
     * Set the device name (generally the thermostat MAC address)
     * @param deviceName device thermostat MAC address
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    ThermostatApi getWifiConnector() {
        return wifiConnector;
    }

    public LuxVariant getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(LuxVariant deviceType) {
        this.deviceType = deviceType;
        // Replaces any earlier connector. KONO gets the access point HTTP client, and every other
        // value, including null, gets WifiThermostatClient.
        if (LuxVariant.KONO == deviceType) {
            wifiConnector = new LuxApClient(application);
        } else {
            wifiConnector = new WifiThermostatClient();
        }
    }
}

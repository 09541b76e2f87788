package net.lanlatra.android.view.provisioning;

import android.content.Intent;
import android.os.Build;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.branded.BrandedProvisioningFlow;
import net.lanlatra.android.setup.FirmwareProvisioningFactory;
import net.lanlatra.android.lux.LuxDeviceProvisioner;
import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.txu.UtilityProvisioningFlow;
import net.lanlatra.android.view.AddDeviceConnectView;

/**
 * Base for the device setup flows. Holds the chosen Wi-Fi network and location between screens and
 * maps each step to the next screen's intent.
 */
public abstract class ProvisioningFlow {

    // The enclosing application.
    protected final MercuryApplication application;

    // The wifi network we plan to setup and connect to.
    private WifiNetwork network;

    // The location to assign the device to.
    private String locationId;

    protected ProvisioningFlow(MercuryApplication application) {
        this.application = application;
    }

    public abstract Intent createStartIntent();

    public abstract Intent createNextIntent();

    public abstract ProgressTask createTask(AddDeviceConnectView view, boolean windowFocused);

    public abstract ThermostatWifiTask createConnectTask(AddDeviceConnectView view, MercuryApplication app, DataCache cache, String deviceAddress, String deviceId);

    public abstract net.lanlatra.android.services.WifiMonitor getService();

    public abstract void setCallback(ProvisioningCallback callback);

    public abstract String getDeviceName();

    public abstract String getLocationName();

    public abstract boolean isSetupComplete();


    /**
     * @return true if we are on the specified network, false if not.
     */
    public boolean isOnNetwork(String ssid) {
        // An emulator always counts as being on the requested network, whatever its SSID.
        final String currentSsid = net.lanlatra.android.services.WifiMonitor.getSsid(application);
        return currentSsid != null && ssid.equals(currentSsid) || isEmulator();
    }

    public WifiNetwork getNetwork() {
        return network;
    }

    public void setNetwork(WifiNetwork wifiNetwork) {
        this.network = wifiNetwork;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Returns true if the device is an emulator. We will treat the emulated phone as
     * if it was on the right network.
     */
    protected boolean isEmulator() {
        // Matching is case-insensitive: brand starting "generic" with device starting "vbox", or
        // both product and model containing "sdk".
        return (Build.BRAND.toLowerCase().startsWith("generic") && Build.DEVICE.toLowerCase().startsWith("vbox")) ||
                Build.PRODUCT.toLowerCase().contains("sdk") && Build.MODEL.toLowerCase().contains("sdk");
    }

    public Intent intentForStep(ProvisioningStep step) {
        Intent intent;

        // Cases deliberately fall through. A network without a password goes straight on to
        // location choice, and SELECT_LOCATION lands in default.
        switch (step) {
            /*
             * Step 1: The user chose a network from our network list; ask for its password if one is required.
             */
            case SELECT_NETWORK:
                // Reads the network stored by setNetwork, so callers must set it before asking for
                // this step.
                if (getNetwork().getSecurityType().isPasswordRequired()) {
                    intent = createNetworkConfigIntent();
                    break;
                }
                /*
                 * Step 2: The network is configured, so pick the location for the new device.
                 */
            case CONFIGURE_NETWORK:
                // With two or more locations the user must choose one. With exactly one it is
                // picked automatically. With none, locationId is left as it was.
                final int count = application.peekDataCache().getLocations().size();
                if (count > 1) {
                    intent = createSelectLocationIntent();
                    break;
                } else if (count == 1) {
                    setLocationId(application.peekDataCache().getLocations().get(0).getId());
                }
                /*
                 * Step 3: The location is known, so the user joins the thermostat's setup network.
                 */
            default:
                intent = createJoinNetworkIntent();
                break;
        }
        return intent;
    }

    public Intent createNetworkConfigIntent() {
        return new Intent(this.application, WifiNetworkConfigurationActivity.class);
    }

    public Intent createSelectWifiIntent() {
        Intent selectWifi = new Intent(this.application, SelectWifiActivity.class);
        // Brings an existing network list back to the top instead of stacking a new copy.
        selectWifi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return selectWifi;
    }

    public Intent createSelectLocationIntent() {
        return new Intent(this.application, SelectLocationActivity.class);
    }

    public Intent createJoinNetworkIntent() {
        return new Intent(this.application, JoinNetworkActivity.class);
    }

    /**
     * Returns an intent signalling connection failure.
     */
    public Intent createConnectionErrorIntent() {
        Intent connectionError = new Intent(application, ConnectionErrorActivity.class);
        // Reuses an error screen already on the stack and drops the screens above it.
        connectionError.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return connectionError;
    }


    /**
     * Flow codes are case-insensitive. An unknown code returns null, so callers must check the
     * result.
     */
    public static ProvisioningFlow create(String flowCode, MercuryApplication application) {
        if ("rtcoa".equalsIgnoreCase(flowCode)) {
            return new FirmwareProvisioningFactory(application);
        } else if ("lux".equalsIgnoreCase(flowCode)) {
            return new LuxDeviceProvisioner(application);
        } else if ("deriva".equalsIgnoreCase(flowCode)) {
            return new BrandedProvisioningFlow(application);
        } else if ("txu".equalsIgnoreCase(flowCode)) {
            return new UtilityProvisioningFlow(application);
        }
        return null;
    }
}

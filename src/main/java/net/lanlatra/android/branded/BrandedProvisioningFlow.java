package net.lanlatra.android.branded;

import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.lux.LuxDeviceProvisioner;

/**
 * Flow for the "deriva" theme code. The brand's thermostats are Lux devices (the app's resource
 * package is com.luxproducts.deriva), so this is the Lux access-point flow.
 */
public class BrandedProvisioningFlow extends LuxDeviceProvisioner {

    public BrandedProvisioningFlow(MercuryApplication application) {
        super(application);
    }
}

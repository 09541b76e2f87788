package net.lanlatra.android.txu;

import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.setup.FirmwareProvisioningFactory;

/**
 * Flow for the "txu" theme code: thermostats found on the home network, with the firmware check
 * and cloud connection steps of FirmwareProvisioningFactory.
 */
public class UtilityProvisioningFlow extends FirmwareProvisioningFactory {

    public UtilityProvisioningFlow(MercuryApplication application) {
        super(application);
    }
}

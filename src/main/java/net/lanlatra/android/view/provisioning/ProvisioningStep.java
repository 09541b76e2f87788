package net.lanlatra.android.view.provisioning;

/**
 * Enum to represent the step number for the thermostat setup process.
 */
public enum ProvisioningStep {

    // Ask the user to choose a network from our network list
    SELECT_NETWORK,

    // The user selected an open network, or we know the security type, so we can get the rest of
    // the information we need for the network (such as the password).
    CONFIGURE_NETWORK,

    // Prompt the user for the location that the thermostat should be assigned to.
    SELECT_LOCATION
}

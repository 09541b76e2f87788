package net.lanlatra.android.lux;

import net.lanlatra.android.view.provisioning.JoinNetworkActivity;

/**
 * Join screen of the Lux flow. On first creation it hands itself to the flow as callback, which
 * writes the chosen network to the thermostat (ApplyWifiConfigTask).
 */
public class LuxJoinNetworkActivity extends JoinNetworkActivity {
}

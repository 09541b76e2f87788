/*
 * Mutable holder grouping a progress task, a Wi-Fi task and a label; it has no behaviour.
 */
package net.lanlatra.android.view;

import net.lanlatra.android.view.provisioning.ProgressTask;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

class ProvisioningRecord {
	ProgressTask progressTask;
	ThermostatWifiTask wifiTask;
	String label;
}

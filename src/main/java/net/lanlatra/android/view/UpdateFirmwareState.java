package net.lanlatra.android.view;

/**
 * Plain holder of firmware screen state and the two task references; no logic.
 */
class UpdateFirmwareState {
	String name;
	String version;
	String targetVersion;
	boolean ready;
	UpdateFirmwareTask updateTask = null;
	UpdateFirmwareCheckTask checkTask = null;
}

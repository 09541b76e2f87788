package net.lanlatra.android.view;

/**
 * Groups step text, both versions, the done flag and both firmware tasks.
 */
class UpdateFirmwareState {
	String step;
	String version;
	String targetVersion;
	boolean done;
	UpdateFirmwareTask updateTask = null;
	UpdateFirmwareCheckTask checkTask = null;
}

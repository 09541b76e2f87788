package net.lanlatra.android.services;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;

import org.json.JSONObject;

/**
 * FirmwareUpdater - handles firmware query, update and verification with both
 * the server and thermostat over WiFi
 */
public class FirmwareUpdater {
	private static final String TAG = FirmwareUpdater.class.getSimpleName();
	private OkHttpClient client;
	private OkHttpClient shortTimeoutClient;
	private OkHttpClient longTimeoutClient;
	private MercuryApplication application;

	private String uuid;
	private String ip;

    // This will start out as the target version
	private String targetVersion;
    private String currentVersion;
	private int upgradeAttempts = 0;
	private DeviceInfo deviceInfo;
	private Context context;
	
	private int ipAttempts = 0;

	private Map<String, String> eventParams = new HashMap<String, String>();
	
	public FirmwareUpdater(OkHttpClient client, MercuryApplication app, Context context) {
		this.client = client;
		this.shortTimeoutClient = HttpClientFactory.createClient(10000);
		this.longTimeoutClient = HttpClientFactory.createClient(120000);
		this.application = app;
		this.targetVersion = application.getServiceHelper().getFlashVersion();
		this.context = context;
	}

	/**
	 * Query the server to get the current target firmware version.
	 * 
	 * This should be run on a background thread.
	 */
	public void fetchTargetVersion(String authToken, String serverUrl)
			throws ApiRequestException, ApiException {
		JSONObject firmwareInfo = LanlaTraApi.getTargetFirmware(authToken, serverUrl, this.client);
		this.targetVersion = firmwareInfo.optString("flash_version", "");
	}

    /**
     * Returns latest known target version
     */
    public String getTargetVersion() {
        return targetVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

	public String getIp(){
		return ip;
	}
	
	public void setIp(String ip){
		this.ip = ip;
	}
	
	/**
	 * Ensure the updater object is tracking the latest device info. We will
	 * look at the uuid and current version of the device in order to upgrade.
	 * 
	 * This method should be called from a background task.
	 */
	public void refreshDeviceInfo() {
		this.deviceInfo = fetchDeviceInfo();
		if (this.deviceInfo != null){
			this.uuid = this.deviceInfo.getUuid();
			this.currentVersion = this.deviceInfo.getFirmwareVersion();
		}
	}

	/**
	 * Download the firmware from the API
	 */
	public boolean downloadFirmware(String authToken, String serverUrl) {
		int attempts = 0;
		byte[] ftfsBytes;
		byte[] flashBytes;
		boolean downloadResult = true;

		while (attempts < 3) {
			try {
				JSONObject firmwareInfo = LanlaTraApi.getTargetFirmware(authToken, serverUrl, this.client);
				String flashVersion = firmwareInfo.optString("flash_version", "1.0");

				DebugLog.logDebug(TAG, "Checking and possibly downloading firmware");
				// Download the new firmware if it's newer
				if (compareVersions(flashVersion, this.targetVersion) > 0) {
					flashBytes = LanlaTraApi.downloadFile(firmwareInfo.optString("flash_path"), this.client);
					this.application.getServiceHelper().writeFlashFile(flashVersion, flashBytes);
					ftfsBytes = LanlaTraApi.downloadFile(firmwareInfo.optString("ftfs_path"), this.client);
					this.application.getServiceHelper().writeFtfsImage(flashVersion, ftfsBytes);
					this.targetVersion = flashVersion;
				}
				return true;
			} catch (Exception e) {
				DebugLog.logError(TAG, "Load firmware failure: " + e);
				FlurryAgent.logEvent("Problem downloading firmware ", Collections.singletonMap("uuid", this.uuid));
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
				}
			}
			attempts++;
			downloadResult = false;
		}
		return downloadResult;
	}

	/**
	 * Get up-to-date device info from the thermostat, and bail out if we aren't
	 * able to do so.
	 * 
	 * @return whether we are able to continue with the update.
	 */
	public boolean prepareUpdate() {
		this.deviceInfo = fetchDeviceInfo();

		if (this.deviceInfo != null) {
			this.uuid = deviceInfo.getUuid();
			this.eventParams.put("uuid", uuid);
			this.eventParams.put("target", this.targetVersion);
			this.currentVersion = deviceInfo.getFirmwareVersion();
			// Used for tracking firmware versions in Flurry analytics
			if (this.deviceInfo != null) {
				this.eventParams.put("original", this.deviceInfo.getFirmwareVersion());
			}
		} else {
			return false;
		}
		if ((needsUpdate()) && (compareVersions(this.targetVersion, "1.04.69") < 0)) {
			DebugLog.logError(TAG, "No downloaded firmware files. Unable to continue update.");
			FlurryAgent.logEvent("Device requires upgrade, but files not downloaded", this.eventParams);
			return false;
		}
		return true;
	}

	/**
	 * @return whether it is possible to retry updating in the event of a
	 *         failure. Not allowing retries beyond 2.
	 */
	public boolean canRetryUpdate() {
		return this.upgradeAttempts < 2 && this.needsUpdate();
	}
	
	public void logEvent(String eventTag){
		FlurryAgent.logEvent(eventTag, this.eventParams);
	}

	/**
	 * Push the firmware to the thermostat, wait for it to reconnect, and run
	 * basic verification checks.
	 * 
	 * @return whether or not the device has accepted the firmware.
	 */
	public boolean runUpdate() throws InterruptedException {
		long start;
		FlurryAgent.logEvent("Firmware Update Attempt Started", this.eventParams);
		this.upgradeAttempts++;
		pushFirmware();
		Map<String, String> thermostats = null;
		this.ipAttempts = 0;
		this.ip = null;
		start = System.currentTimeMillis();
		// Poll for connection
		while (((System.currentTimeMillis() - start) < 120000)
				&& ((this.ip == null) || ("".equals(this.ip)))) {
			thermostats = ThermostatApi.discoverThermostats(this.shortTimeoutClient, this.context);
			this.ip = thermostats.get(this.uuid);
			this.ipAttempts++;
			Thread.sleep(1000);
		}
		if (this.ip == null) {
			DebugLog.logError(TAG, "Unable to discover thermostat on local network.");
			FlurryAgent.logEvent("Unable to find device after firmware upgrade", Collections.singletonMap("uuid", this.uuid));
			return false;
		}

		this.deviceInfo = fetchDeviceInfo();
		collectDiagnostics();

		return true;
	}

	/**
	 * Verify whether the upgrade was applied successfully based on the firmware
	 * version.
	 * 
	 * @return whether the device has the updated firmware.
	 */
	public boolean verifyUpdate() {
		boolean updated = false;
		// Refresh device info
		refreshDeviceInfo();
		if (this.deviceInfo != null) {
			if (!needsUpdate()) {
				FlurryAgent.logEvent("Firmware Updated", this.eventParams);
				updated = true;
			} else {
				FlurryAgent.logEvent("Firmware upgrade failed", this.eventParams);
			}
		}
		return updated;
	}

	/**
	 * Collect diagnostic information on the state of the device.
	 */
	public void collectDiagnostics() {
		new DiagnosticsLogTask().execute(new String[] { this.ip, this.uuid, "Firmware Upgrade Diagnostic Data Collected" });
		if (this.deviceInfo == null) {
			FlurryAgent.logEvent("Unable to retrieve sys information", Collections.singletonMap("uuid", this.uuid));
		}
	}

	/**
	 * Attempt to upgrade firmware on thermostat, using whatever the currently
	 * installed version is to determine the means of doing so.
	 */
	private void pushFirmware() throws InterruptedException {
		String originalVersion = "1.03";
		if ((this.deviceInfo != null) && (this.deviceInfo.getFirmwareVersion() != null) && !this.deviceInfo.getFirmwareVersion().equals("")) {
			originalVersion = this.deviceInfo.getFirmwareVersion();
		}
		String targetVersion = this.application.getServiceHelper().getFlashVersion();
		byte[] flashBytes = this.application.getServiceHelper().readFlashFile();
		DebugLog.logDebug(TAG, "Flash file size: " + flashBytes.length);
		byte[] ftfsBytes = this.application.getServiceHelper().readFtfsImage();
		DebugLog.logDebug(TAG, "Ftfs file size: " + ftfsBytes.length);
		DebugLog.logDebug(TAG, "Attempting upgrade from firmware version " + originalVersion + " to version " + targetVersion);
		try {
			if (originalVersion.startsWith("1.03")) {
				ThermostatApi.uploadFirmwareUpdate(this.ip, flashBytes, this.longTimeoutClient);
				Thread.sleep(5000);
				ThermostatApi.uploadFilesystemUpdate(this.ip, ftfsBytes, this.longTimeoutClient);
				Thread.sleep(5000);
				ThermostatApi.rebootViaCmd(this.ip, this.client);
			} else {
				ThermostatApi.uploadFilesystem(this.ip, ftfsBytes, this.longTimeoutClient);
				Thread.sleep(5000);
				ThermostatApi.uploadFirmware(this.ip, flashBytes, this.longTimeoutClient);
				Thread.sleep(5000);
				ThermostatApi.reboot(this.ip, this.shortTimeoutClient);
			}
		} catch (ThermostatException e) {
			DebugLog.logDebug(TAG, "Swallowed connection exception on firmware update.");
			FlurryAgent.logEvent("Local connection error when trying to POST update", this.eventParams);
		}
	}

	/**
	 * Verify that we are able to discover the thermostat over WiFi. We will
	 * mainly use this to get the IP of the thermostat, because that is what is
	 * needed for the rest of the system to work.
	 * 
	 * @return Whether or not the thermostat has been found over WiFi.
	 */
	public boolean discoverIp(String name) {
		// First, check that the cached device ip still answers with this name.
		if (this.ip != null) {
			try {
				if (!name.equals(ThermostatApi.getThermostatName(this.ip, this.shortTimeoutClient))) {
					this.ip = null;
				}
			} catch (ThermostatException e) {
				this.ip = null;
			}
		}
		DebugLog.logDebug(TAG, "Cached IP: " + this.ip);
		this.ipAttempts = 0;
		while ((ipAttempts < 3) && ((this.ip == null) || ("".equals(this.ip)))) {
			Map<String, String> thermostatMap = ThermostatApi.discoverThermostatNames(this.shortTimeoutClient, this.context);
			DebugLog.logDebug(TAG, "ip map: " + thermostatMap.toString());
			this.ip = thermostatMap.get(name);
			this.ipAttempts++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		if (this.ip == null) {
			DebugLog.logError(TAG, "Unable to discover thermostat on local network.");
			return false;
		}
		return true;
	}

	/**
	 * Update the device info with refreshed info over the LAN.
	 * 
	 * @return {@link DeviceInfo} object, or null if we were unable to fetch.
	 */
	private DeviceInfo fetchDeviceInfo() {
		DeviceInfo deviceInfo = null;
	    try {
	        deviceInfo = ThermostatApi.getSystemInfo(ip, shortTimeoutClient);
	    } catch (ThermostatException e) {
	        DebugLog.logDebug(TAG, "Falling back to 1.03 firmware API command.");
	        try {
	            deviceInfo = ThermostatApi.getDeviceInfo(ip, shortTimeoutClient);
	        } catch (ThermostatException f) {
	            // Nothing more we can do.
	        }
	    }
	    return deviceInfo;
	}

	/**
	 * This method is used to determine whether the device needs an update, based
	 * on the device info which should have already been pulled. This makes it
	 * agnostic to how the device was actually found.
	 * 
	 * @return whether the device needs to be updated.
	 */	
	public boolean needsUpdate() {
		boolean needsUpdate = true;
		if ((this.deviceInfo == null) || (deviceInfo.getFirmwareVersion() == null) || deviceInfo.getFirmwareVersion().equals("")) {
			DebugLog.logDebug(TAG, "Unable to retrieve current thermostat firmware version." + "Assuming it requires updating.");
		} else if (compareVersions(deviceInfo.getFirmwareVersion(), this.targetVersion) >= 0) {
			needsUpdate = false;
		}
		return needsUpdate;
	}

	/**
	 * Compares dotted versions part by part, numbers as numbers: 1.10 is later than 1.9.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			int c;
			try {
				c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
			} catch (NumberFormatException e) {
				c = x[i].compareTo(y[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(x.length, y.length);
	}
}

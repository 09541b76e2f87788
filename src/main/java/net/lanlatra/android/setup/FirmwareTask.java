/*
 * Runs a thermostat firmware update from five positional strings. It builds an HTTP client and a
 * FirmwareUpdater, then runs discovery, info refresh, download, preparation and diagnostics. Next
 * it loops on runUpdate while the updater allows another attempt, and then verifies the result.
 * Progress text is published before each phase. Any exception is stored in error and makes the
 * result false. Subclasses read firmwareService, currentVersion and thermostatAddress after the
 * run.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import net.lanlatra.android.services.FirmwareUpdater;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.view.BaseActivity;
import net.lanlatra.android.view.provisioning.ProgressTask;

public abstract class FirmwareTask extends ProgressTask {

    /**
     * Created inside runFirmwareUpdate, so it is null until the background work starts;
     * FirmwareUpdateTask reads its IP after completion.
     */
    protected FirmwareUpdater firmwareService;
    protected String currentVersion;
    protected String thermostatAddress;

    @Override
    protected Boolean doInBackground(String... arg0) {
        return runFirmwareUpdate(arg0);
    }

    public FirmwareTask(BaseActivity activity) {
        this.activity = activity;
    }

    protected Boolean runFirmwareUpdate(
            String... values) {
        boolean addProgressMsg = true;
        // Expected order: user agent, current version, target firmware version, firmware URL,
        // thermostat address. These reads come before the try, so an array with fewer than five
        // values throws out of the method instead of being stored in error.
        String userAgent = values[0];
        currentVersion = values[1];
        String firmwareVersion = values[2];
        String remoteFirmwareUrl = values[3];
        thermostatAddress = values[4];

        OkHttpClient client =
                HttpClientFactory.createClientWithUserAgent(userAgent);
        firmwareService =
                new FirmwareUpdater(client, activity.getAppProvider(), this.activity);

        if (thermostatAddress != null) {
            firmwareService.setIp(thermostatAddress);
        }

        // Each phase runs only if the previous one returned true, and the result of the last phase
        // reached is returned.
        boolean result = true;

        try {
            publishProgress(new String[] {"Verifying your thermostat's current firmware version."});
            result =
                    firmwareService.discoverIp(currentVersion);

            if (result) {
                firmwareService.refreshDeviceInfo();

                // download current firmware and prepare for update
                publishProgress(new String[] {"Downloading firmware update."});
                result =
                        firmwareService.downloadFirmware(firmwareVersion,
                                remoteFirmwareUrl);

                if (result) {
                    result = firmwareService.prepareUpdate();

                    if (result) {
                        firmwareService.collectDiagnostics();

                        // If the updater allows no attempt right after preparation, the method
                        // reports success without running or verifying an update.
                        if (!firmwareService.canRetryUpdate()) {
                            firmwareService.logEvent("Firmware update not needed, skipping");
                            result = true;
                        } else {

                            // upgrade and keep trying for as long as allowed / prescribed.
                            while (firmwareService.canRetryUpdate()) {
                                // The first pass shows the long upgrade message and every later
                                // pass shows the retry message.
                                if (addProgressMsg) {
                                    publishProgress(new String[] {"Upgrading your thermostat's firmware. This could take up to 2 minutes."});
                                    addProgressMsg = false;
                                } else {
                                    // might be retrying 2nd to nth time
                                    publishProgress(new String[] {"Retrying firmware upgrade. This should only take a minute."});
                                }
                                result = firmwareService.runUpdate();

                                // A failed runUpdate returns false at once, skipping verifyUpdate,
                                // with error left untouched.
                                if (!result)
                                    return false;

                                publishProgress(new String[] {"Rebooting thermostat and verifying firmware upgrade."});
                            }
                            // Verification decides the result once no further attempt is allowed.
                            // For example, one successful runUpdate followed by canRetryUpdate
                            // returning false comes straight here.
                            result = firmwareService.verifyUpdate();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // error is a superclass field, and FirmwareUpdateTask treats any non-null value as
            // failure.
            error = e;
            result = false;
        }

        return Boolean.valueOf(result);
    }
}

/*
 * FirmwareTask for the add-device screen. Progress messages go to the screen's status text and
 * progress log. On completion, a success hands the updater's thermostat IP to the screen and
 * signals that the firmware is ready, while a failure shows an error dialog with reset advice.
 */
package net.lanlatra.android.setup;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.view.AddDeviceConnectView;

public class FirmwareUpdateTask extends FirmwareTask {

    private static final String TAG = FirmwareUpdateTask.class.getSimpleName();

    private final boolean forceUpdate;

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(
            String... values) {
        showProgress(values);
    }

    public FirmwareUpdateTask(
            AddDeviceConnectView activity,
            boolean forceUpdate) {
        super(activity);
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void showProgress(
            String... values) {
        AddDeviceConnectView view = getView();
        // Only the first value is shown; each publishProgress call in FirmwareTask sends a single
        // message.
        view.getStatusTextView().setText(values[0]);
        view.logProgress(values[0]);

        super.showProgress(values);
    }

    protected void handleResult(
            Boolean result) {
        // When the activity is not an AddDeviceConnectView, nothing happens here, not even the
        // superclass onPostExecute.
        if (this.activity instanceof AddDeviceConnectView) {
            // Success needs both no stored exception and a true result; an early false from
            // runUpdate leaves error null but still fails.
            if ((error == null) && result) {
                DebugLog.logDebug(TAG, "Firmware update successful");
                // The IP is read from firmwareService, which runFirmwareUpdate created during the
                // background work.
                getView().setThermostatAddress(firmwareService.getIp());
                getView().onFirmwareReady();
            } else {
                DebugLog.logDebug(TAG, "Firmware update failed");
                reportFailure();
            }
            // The superclass post-execute runs only after the screen has been told the outcome.
            super.onPostExecute(result);
        }
    }

    protected void reportFailure() {
        getView()
                .showErrorDialog("Unable to verify or update firmware.",
                        "Please press RESET, which is located under the top cover of the thermostat, and try again when you see the blinking or solid green light.");
    }

    public AddDeviceConnectView getView() {
        return (AddDeviceConnectView) this.activity;
    }
}

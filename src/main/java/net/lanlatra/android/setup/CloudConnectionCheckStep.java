/*
 * Shared base of the two step-4 checks, which report the same step name and turn a failure into a
 * user message. The message is built from the session's latest cloud info, which the failing
 * subclass stores, and from the internetReachable probe result, which the subclass sets before
 * rethrowing. A status of 1 counts as connected even on this error path: handleError then hands
 * control to onSuccess instead of showing a message.
 */
package net.lanlatra.android.setup;

import net.lanlatra.android.services.ApiRequestException;

abstract class CloudConnectionCheckStep extends ProvisioningStep {

    // Probed by the failing step on the task's background thread, for buildCloudErrorMessage.
    boolean internetReachable;

    @Override
    public String getStepName() {
        return "Step 4 of 4: Checking thermostat's cloud connection";
    }

    @Override
    public void handleError(
            Throwable error) {
        // Request-level API errors are reported as they are, before any cloud status is looked at.
        if (error instanceof ApiRequestException) {
            getProvisioner().reportError(error);
        } else if (getProvisioner().getCloudInfo() == null
                || getProvisioner().getCloudInfo().getStatus() == null) {
            // Used when there is no status to explain, for example when the poll's last read
            // failed and left cloudInfo null, so only the reset advice is shown.
            getProvisioner()
                    .showMessage(
                            "Unable to confirm the thermostat's cloud connection.\n\nPlease press RESET, which is located under the top cover of the thermostat, and try again when you see the blinking or solid green light.");
        } else {
            // Starts as the reset advice so that cases 0 and 4 can put their text in front of it.
            // Cases 2 and 3 replace it entirely, and an unknown status shows only this advice.
            String message = "\n\nPlease press RESET, which is located under the top cover of the thermostat, and try again when you see the blinking or solid green light.";
            switch (getProvisioner().getCloudInfo().getStatus()) {
                case 0:
                    message = "The thermostat's cloud connection is not working. If you contact support, then inform them that the connection status is Inactive."
                            + message;
                    break;

                // SUCCESSFUL CONNECTION

                case 1:
                    // This can happen when, for example, the retry step's wait failed but the
                    // refreshed cloud info reads status 1. The flow then completes and no error is
                    // shown.
                    getProvisioner().onSuccess();
                    return;

                // ERRORS

                case 2:
                    message = buildCloudErrorMessage("Hash Mismatch Error");
                    break;

                case 3:
                    message = buildCloudErrorMessage("Connection Error");
                    break;

                case 4:
                    message = "The thermostat's cloud connection is not working. If you contact support, then inform them that the connection status is Updates Suspended By User. "
                            + message;
                    break;

                default:
                    break;
            }

            getProvisioner().showMessage(message);
        }
    }

    /**
     * Builds the text for statuses 2 and 3: it names the status, then chooses the advice by
     * whether the outside probe succeeded, naming the probe site when it did not.
     */
    private String buildCloudErrorMessage(
            String error) {
        String message = "The thermostat's cloud connection is not working. If you contact support, then inform them that the connection status is "
                + error + ". ";
        if (internetReachable) {
            message += "It looks like other web sites are accessible to this device via Wi-Fi. Still, as a next step, ";
        } else {
            message += "It looks like other web sites such as "
                    + "http://www.device-vendor.example"
                    + " are not accessible to this device via Wi-Fi. As a next step, ";
        }

        message += "you should check Wi-Fi settings that might prevent the thermostat from using your Wi-Fi network. For example, common configuration issues include firewall settings or parental controls, MAC Address filtering, and DHCP or DNS settings.";
        return message;
    }
}

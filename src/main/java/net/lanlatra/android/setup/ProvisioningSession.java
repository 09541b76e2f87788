/*
 * Runs the thermostat cloud-provisioning sequence and holds the state its steps share. getSteps
 * lists five steps in the order of their data: step 1 reads device and cloud info, step 2 gets a
 * uuid from the cloud, step 3 sets the interval, URL and authkey, and the last two check that the
 * thermostat reached the cloud. Steps reach this object through getProvisioner and use its
 * package-level accessors. finishSession writes a 300-second interval when step 3 set
 * cloudUpdatePending, and only logs a failure to do so.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import java.util.Arrays;
import java.util.List;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.CloudInfo;
import net.lanlatra.android.services.DeviceInfo;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;
import net.lanlatra.android.view.AddDeviceConnectView;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

public class ProvisioningSession extends ThermostatWifiTask {
    /**
     * CloudConnectStep lowers the thermostat's cloud interval to this value for the checks.
     * finishSession later writes ALT_INTERVAL_SECONDS when cloudUpdatePending is set.
     */
    static final Integer DEFAULT_INTERVAL_SECONDS = 60; // seconds between
                                                        // thermostat's
                                                        // cloud updates
    static final Integer ALT_INTERVAL_SECONDS = 300; // new interval to reset
                                                     // for user
    static final String TAG = ProvisioningSession.class
            .getSimpleName();

    /**
     * Address used for every thermostat call in the steps and in finishSession; it is set once
     * here.
     */
    private String deviceAddress;

    // connection information
    private DeviceInfo deviceInfo;
    /**
     * Uuid returned by the cloud in CloudInfoStep; it is written as the authkey and checked
     * against the thermostat's reports while polling.
     */
    private String uuid;

    // cloud information
    private CloudInfo initialCloudInfo; // before changes to interval
    private long lastCloudUpdateMillis; // last time thermostat cloud
                                        // update attempted
    private CloudInfo cloudInfo; // while checking for connections
    /**
     * Set by CloudConnectStep. When true, finishSession writes the 300-second interval back to the
     * thermostat.
     */
    private boolean cloudUpdatePending; // after changes to interval

    public ProvisioningSession(
            AddDeviceConnectView activity,
            MercuryApplication parentProvider,
            DataCache cache,
            String deviceAddress) {
        super(activity, parentProvider, cache);
        this.deviceAddress = deviceAddress;
        // finishSession writes nothing unless CloudConnectStep later sets this flag.
        cloudUpdatePending = false;
    }

    @Override
    protected List<ProvisioningStep> getSteps() {
        // A new list with new step objects is made on each call; the retry step comes before the
        // poll step, and both report themselves as step 4.
        return Arrays.asList(new ProvisioningStep[] {
                new ThermostatInfoStep(),
                new CloudInfoStep(),
                new CloudConnectStep(),
                new CloudConnectionRetryStep(),
                new CloudConnectionPollStep()
        });
    }

    @Override
    protected void finishSession(
            OkHttpClient cloudSession,
            OkHttpClient thermostatSession) {
        // put back the new interval for the user
        if (cloudUpdatePending) {
            // A failure here is only logged and never rethrown, so finishing the session does not
            // throw.
            try {
                ThermostatApi.postSetting(
                        "interval",
                        ALT_INTERVAL_SECONDS,
                        this.deviceAddress,
                        "cloud",
                        thermostatSession);
            } catch (ThermostatException e) {
                DebugLog.logErrorWithException(TAG,
                        "Error resetting cloud interval", e);
            }
        }
    }

    @Override
    public String getEndpoint() {
        // Requires step 1 to have stored deviceInfo first.
        return getDeviceInfo().getUuid();
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    final CloudInfo getInitialCloudInfo() {
        return initialCloudInfo;
    }

    void setInitialCloudInfo(CloudInfo initialCloudInfo) {
        this.initialCloudInfo = initialCloudInfo;
    }

    final String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    void setCloudUpdatePending(boolean cloudUpdatePending) {
        this.cloudUpdatePending = cloudUpdatePending;
    }

    final long getLastCloudUpdateMillis() {
        return lastCloudUpdateMillis;
    }

    void setLastCloudUpdateMillis(long lastCloudUpdate) {
        this.lastCloudUpdateMillis = lastCloudUpdate;
    }

    final CloudInfo getCloudInfo() {
        return cloudInfo;
    }

    void setCloudInfo(CloudInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }
}

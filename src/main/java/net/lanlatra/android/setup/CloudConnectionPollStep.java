/*
 * Step-4 check that reads the thermostat's cloud info every 5 seconds for about 90 seconds until
 * the status is 1. It stores each read in the session so that handleError can explain the last
 * status seen. If the thermostat reports a uuid other than the session uuid, the check fails at
 * once. On a ThermostatException, the outside-site probe is recorded before the exception is
 * rethrown.
 */
package net.lanlatra.android.setup;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

class CloudConnectionPollStep extends CloudConnectionCheckStep {

    @Override
    public void execute(
            OkHttpClient cloudSession,
            OkHttpClient thermostatSession)
            throws InterruptedException,
            ThermostatException {
        try {
            pollCloudInfo(thermostatSession, getProvisioner().getDeviceAddress());
        } catch (ThermostatException e) {
            // The probe runs only on ThermostatException; an InterruptedException from the sleep
            // passes through without it.
            internetReachable = getProvisioner().checkConnection(
                    "http://www.device-vendor.example");
            throw e;
        }
    }

    private void pollCloudInfo(
            OkHttpClient thermostatSession,
            String deviceAddress)
            throws InterruptedException,
            ThermostatException {
        boolean success = false;
        boolean retry;
        long startTime = System.currentTimeMillis();

        do {
            try {
                // A failed read is logged and stored as null, so it counts as not yet connected
                // instead of ending the loop.
                getProvisioner().setCloudInfo(
                        ThermostatApi.getCloudInfo(
                                deviceAddress,
                                thermostatSession));
            } catch (Exception ex) {
                DebugLog.logErrorWithException(ProvisioningSession.TAG,
                        "Error retrieving cloud info from thermostat, request might be retried",
                        ex);
                getProvisioner().setCloudInfo(null);
            }

            // the thermostat must report the uuid that was sent to it
            if (getProvisioner().getCloudInfo() != null &&
                    !getProvisioner().getUuid().equals(
                            getProvisioner().getCloudInfo().getUuid())) {
                // There is no retry here, and the mismatching read stays in the session, so
                // handleError reports that read's status.
                throw new ThermostatException();
            }
            
            success = (getProvisioner().getCloudInfo() != null &&
                    getProvisioner().getCloudInfo().getStatus() != null &&
                    (getProvisioner().getCloudInfo().getStatus()
                            .intValue() == 1));
            // Polling repeats while the status is not 1 and less than 90000 ms have passed. With
            // instant reads this gives about 19 reads, at 0, 5, ..., 90 s, and fewer when reads
            // are slow.
            retry = !success
                    && (System.currentTimeMillis() - startTime) < 90 * 1000;
            if (retry) {
                Thread.sleep(5000);
            }
        } while (retry);

        // Reaching the time limit without status 1 counts as failure, even if every read
        // succeeded.
        if (!success)
            throw new ThermostatException();
    }

}

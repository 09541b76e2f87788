/*
 * Runs a series of provisioning steps on a worker thread for AddDeviceConnectView. Subclasses
 * supply the steps, the endpoint and how the two HTTP sessions are closed. runSteps runs each
 * ProvisioningController in list order with both sessions and publishes progress before each, so
 * the screen shows that step's name. It stops at the first exception and stores it in error. On
 * the main thread, finishTask then either reports success or passes the error to the step that was
 * running. Each step gets this task through setTask, which gives it the public helpers below.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import okhttp3.OkHttpClient;

import java.util.List;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.view.AddDeviceConnectView;
import net.lanlatra.android.view.AttachableTask;

public abstract class ThermostatWifiTask extends AttachableTask {

    private MercuryApplication app;

    private DataCache connectionInfo;

    /**
     * Volatile because the worker thread writes it while the main thread reads it in
     * updateProgress and finishTask.
     */
    private volatile ProvisioningController currentStep;

    /**
     * Set false by onCancelled; the step loop checks it before starting each step.
     */
    private volatile boolean running;

    @Override
    protected Object doInBackground(Object[] arg) {
        return runSteps((String[]) arg);
    }

    @Override
    protected void onPostExecute(Object arg) {
        finishTask((Void) arg);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((String[]) values);
    }

    /**
     * Null until setThermostatId is called; the thermostat polling and location preference calls
     * read it.
     */
    private String thermostatId;

    public ThermostatWifiTask(AddDeviceConnectView activity, MercuryApplication app,
                              DataCache connectionInfo) {
        super();
        this.activity = activity;
        this.app = app;
        this.connectionInfo = connectionInfo;
        this.running = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        running = false;
    }

    protected Void runSteps(String... arg) {
        // Both clients are created once per run, shared by every step and then passed to
        // finishSession.
        OkHttpClient defaultSession =
                HttpClientFactory.createClientWithUserAgent(getApp().getUserAgent());

        OkHttpClient addressedSession = HttpClientFactory.createClient(10000);

        try {
            for (ProvisioningController step : getSteps()) {
                // Returning here still runs the finally block, so finishSession is called on cancel
                // too.
                if (running == false)
                    return null;
                currentStep = step;
                step.setTask(this);
                // An empty progress update makes updateProgress show the step's name on the main
                // thread; currentStep is set first so the name matches.
                publishProgress(new String[0]);
                step.execute(defaultSession, addressedSession);
            }

        } catch (Exception e) {
            // The exception ends the loop, so no later step runs, and currentStep still points at
            // the step that failed, for finishTask.
            error = e;

        } finally {
            finishSession(defaultSession, addressedSession);
        }

        return null;
    }

    protected void updateProgress(String... values) {
        // Runs on the main thread after publishProgress and relies on currentStep having been set
        // before publishing.
        String message = currentStep.getStepName();
        this.getActivity().setProgressMessage(message);

        super.onProgressUpdate(values);
    }

    protected void finishTask(Void arg) {
        // A null error, which includes a loop that stopped early through the running flag, is
        // treated as success.
        if (error == null) {
            onSuccess();

        } else {
            currentStep.handleError(error);
        }

        super.onPostExecute(arg);
    }

    /**
     * The steps run in the order of this list.
     */
    protected abstract List<? extends ProvisioningController> getSteps();

    public abstract String getEndpoint();

    /**
     * Called once per run from the finally block, whether the run succeeded, failed or stopped
     * early.
     */
    protected abstract void finishSession(OkHttpClient defaultSession,
                                         OkHttpClient addressedSession);

    /**
     * Empty in this class; the methods it throws are only declared.
     */
    public void registerThermostat(OkHttpClient client) throws
            ApiRequestException, ApiException {
    }

    /**
     * Builds a new client with the app's user agent and the value 5000. It then asks LanlaTraApi
     * whether the named Wi-Fi is reachable, using the activity's ConnectivityManager.
     */
    public boolean checkConnection(String name) {
        ConnectivityManager connService =
                (ConnectivityManager) this.getActivity().getSystemService
                        (Context.CONNECTIVITY_SERVICE);

        OkHttpClient session = HttpClientFactory.createClientWithUserAgent(
                getApp().getUserAgent(), 5000);

        return LanlaTraApi.isWifiReachable
                (session, connService, name);
    }

    /**
     * Finishes the activity with result code 591 and an intent whose "msg" extra holds the
     * exception message, so the caller receives the error.
     */
    public void reportError(Throwable e) {
        String errorMessage = e.getMessage();

        Intent intent = new Intent("RadioThermostat" +
                ".com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
        intent.putExtra("msg", errorMessage);

        getActivity().setResult(591, intent);
        getActivity().finish();
    }

    public void onSuccess() {
        getActivity().onProvisioningComplete();
    }

    public void showMessage(String message) {
        getActivity().showErrorDialog(null, message);
    }

    /**
     * Any exception is caught here, so a failed preference call never ends the run.
     */
    public void setLocationPreference(OkHttpClient addressedSession) {
        try {
            LanlaTraApi.setLocationPreference(getThermostatId(), getConnectionInfo().authToken,
                    getConnectionInfo().serverUrl, addressedSession);
        } catch (Exception ex) {
            // ignore
        }

    }

    /**
     * Each pass fetches the thermostat into DataCache and reads getSinceLastConnected, where zero
     * counts as Long.MAX_VALUE and so never passes. A pass succeeds when now minus
     * connectionCheckLimit is at least that value. For example, with now at 1,000,000 and a limit
     * of 60,000, a value of 940,000 or less succeeds. Passes are 5 seconds apart, so about 19
     * fetches fit before the 90-second limit.
     */
    public void waitForThermostat(OkHttpClient addressedSession, long connectionCheckLimit)
            throws InterruptedException, ApiRequestException, ApiException {

        // Poll until the thermostat reports a recent connection or 90 seconds have passed
        boolean inProgress = true;
        boolean connectedRecently = false;

        long commandStart = System.currentTimeMillis();

        while (inProgress) {
            getConnectionInfo().updateThermostat(LanlaTraApi.getThermostat(this.getEndpoint(),
                    this.getThermostatId(), getConnectionInfo().authToken,
                    getConnectionInfo().serverUrl, addressedSession));

            Thermostat thermostat = getConnectionInfo().getThermostat(this.getEndpoint());

            long connectionTimeAbsolute =
                    thermostat.getSinceLastConnected() == 0 ? Long.MAX_VALUE : thermostat
                            .getSinceLastConnected();

            connectedRecently = System.currentTimeMillis() - connectionCheckLimit >=
                    connectionTimeAbsolute;
            boolean triedTooLong = System.currentTimeMillis() - commandStart >= 90000;

            inProgress = !connectedRecently && !triedTooLong;

            if (inProgress) {
                Thread.sleep(5000);
            }

        }

        // Timing out without a recent connection throws an ApiException with no message.
        if (!connectedRecently) {
            throw new ApiException();
        }

    }

    //---------------------
    //--- Getters & Setters

    public MercuryApplication getApp() {
        return app;
    }

    public DataCache getConnectionInfo() {
        return connectionInfo;
    }

    protected String getThermostatId() {
        return thermostatId;
    }

    public void setThermostatId(String thermostatId) {
        this.thermostatId = thermostatId;
    }

    /**
     * The cast relies on the activity set in the constructor, which is always an
     * AddDeviceConnectView.
     */
    public AddDeviceConnectView getActivity() {
        return (AddDeviceConnectView) activity;
    }
}

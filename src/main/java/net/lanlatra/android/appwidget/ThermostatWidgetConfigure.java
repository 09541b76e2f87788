/*
 * Lets the user choose which of the account's thermostats a newly placed widget shows, and how
 * often widgets refresh. onCreate takes the widget id from the launching intent, wires the buttons
 * and restores lookup state kept across a configuration change. onRetainNonConfigurationInstance
 * passes the running ThermostatLookupTask and its results on to the next instance. A lookup starts
 * when dialog 503 is requested, and the list dialog 502 is built from the thermostats map. Within
 * this class, thermostats, thermostatId and thermostatName are assigned only from retained state,
 * so new values reach these package-private fields from outside it.
 */
package net.lanlatra.android.appwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.luxproducts.deriva.thermostat.R;

import java.util.Map;
import java.util.TreeSet;

import net.lanlatra.android.ServerSwitcher;
import net.lanlatra.android.appwidget.model.SimpleThermostat;
import net.lanlatra.android.view.BaseActivity;

/**
 * Configuration screen of a new thermostat widget: look up the account's thermostats, pick one,
 * then save (the widget shows it) or cancel (the widget is not placed).
 * Dialogs: 500 wait while looking up, 501 no thermostats, 502 the thermostat list, 503 starts a
 * lookup, 504 the refresh interval picker.
 */
public class ThermostatWidgetConfigure extends BaseActivity implements RefreshIntervalListener {
    static final String TAG = ThermostatWidgetConfigure.class.getSimpleName();

    /**
     * The running or last lookup; it is carried over a rotation in the retained state and attached
     * to the current instance.
     */
    ThermostatLookupTask lookupTask;
    /**
     * Null until a lookup or retained state fills it; its keys become the entries of the list
     * dialog.
     */
    Map<String, SimpleThermostat> thermostats;
    String thermostatId;
    String thermostatName;
    /**
     * Milliseconds, as passed to onIntervalSelected.
     */
    int refreshInterval;
    WidgetPrefs widgetPrefs;
    /**
     * Remains INVALID_APPWIDGET_ID when the launching intent carries no id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving the screen in any other way than Save does not place the widget.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // With no widget id the screen closes at once; the result is already RESULT_CANCELED, so
        // no widget is placed.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        widgetPrefs = new WidgetPrefs(this, appWidgetId);
        refreshInterval = application.getServiceHelper().getWidgetRefreshInterval(RefreshIntervalDialog.DEFAULT_REFRESH_INTERVAL);

        setContentView(R.layout.thermostat_widget_configure);
        findViewById(R.id.lookup_button).setOnClickListener(new ThermostatLookupListener(this));
        findViewById(R.id.save_button).setOnClickListener(new ThermostatSaveListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(new ThermostatCancelListener(this));
        findViewById(R.id.refresh_interval_button).setOnClickListener(v -> showDialog(504));
        showRefreshInterval();

        // Present only after a configuration change; restoring the map lets the list show again
        // without a new lookup.
        ThermostatLookupState state = (ThermostatLookupState) getLastNonConfigurationInstance();
        if (state != null) {
            thermostats = state.thermostats;
            thermostatId = state.thermostatId;
            thermostatName = state.thermostatName;
            lookupTask = state.lookupTask;
            if (lookupTask != null) {
                // The task was detached from the previous instance and now gets this one.
                lookupTask.attachActivity(this);
            }
        }
        // Re-displays a thermostat picked before the rotation; with none the layout text stays.
        showSelectedThermostat();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        ThermostatLookupState state = new ThermostatLookupState();
        state.widgetId = appWidgetId;
        state.thermostats = thermostats;
        state.thermostatId = thermostatId;
        state.thermostatName = thermostatName;
        state.lookupTask = lookupTask;
        // The outgoing instance is about to be destroyed, so the task must stop using it.
        if (lookupTask != null) {
            lookupTask.detachActivity();
        }
        return state;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 500:
            ProgressDialog wait = new ProgressDialog(this);
            wait.setMessage("Looking up thermostats...");
            wait.setCancelable(true);
            // Cancelling the wait goes to ThermostatDialogCancelListener.
            wait.setOnCancelListener(new ThermostatDialogCancelListener(this));
            return wait;
        case 501:
            return new AlertDialog.Builder(this)
                    .setMessage("No thermostats were found.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        case 502:
            // The list is built from the current lookup result; it is removed again once a
            // thermostat is picked, so a later lookup shows a fresh list.
            CharSequence[] names = new TreeSet<String>(thermostats.keySet()).toArray(new CharSequence[0]);
            return new AlertDialog.Builder(this)
                    .setTitle("Select Thermostat")
                    .setItems(names, new ThermostatItemListener(this))
                    .create();
        case 503:
            // Removing the stale list forces case 502 to rebuild from the new results.
            removeDialog(502);
            // The token is fetched now, not in onCreate, so a sign-in made meanwhile is picked up.
            lookupTask = new ThermostatLookupTask(this, application,
                    application.getServiceHelper().getAuthToken(), ServerSwitcher.getServer(this));
            lookupTask.execute();
            // Because nothing is stored for 503, each showDialog(503) comes back here and starts
            // another lookup.
            return null;
        case 504:
            // The chosen interval arrives through onIntervalSelected.
            return RefreshIntervalDialog.create(this, this);
        default:
            return super.onCreateDialog(id);
        }
    }

    /** Shows the thermostat just picked from the list. */
    void useSelectedThermostat() {
        // Removing the list here keeps a later lookup from showing the old entries.
        removeDialog(502);
        showSelectedThermostat();
    }

    private void showSelectedThermostat() {
        if (thermostatName != null) {
            ((TextView) findViewById(R.id.thermostat_name)).setText(thermostatName);
        }
    }

    void showErrorMessage(String message) {
        // A null message shows the generic error text instead.
        Toast.makeText(this, message != null ? message : getString(R.string.UNEXPECTED_ERROR), Toast.LENGTH_LONG).show();
    }

    void cancelConfiguration() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onIntervalSelected(int refreshIntervalMs) {
        refreshInterval = refreshIntervalMs;
        showRefreshInterval();
    }

    private void showRefreshInterval() {
        ((TextView) findViewById(R.id.refresh_interval_button)).setText(
                "Refresh every " + RefreshIntervalDialog.formatInterval(refreshInterval));
    }
}

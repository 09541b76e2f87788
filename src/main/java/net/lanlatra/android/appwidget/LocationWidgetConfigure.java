/*
 * Lets the user choose which of the account's locations a newly placed widget shows, and how often
 * widgets refresh. onCreate reads the widget id from the launching intent, wires the buttons and
 * restores any lookup state kept across a configuration change. onRetainNonConfigurationInstance
 * hands the running lookup task and its results to the next instance. Lookups run through numbered
 * dialogs: asking for 503 starts a LocationLookupTask, and the list dialog 502 is built from the
 * locations map. Within this class, locations, locationId and locationName are assigned only from
 * retained state, so new values reach these package-private fields from outside it.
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
import net.lanlatra.android.appwidget.model.SimpleLocation;
import net.lanlatra.android.view.BaseActivity;

/**
 * Configuration screen of a new location widget: look up the account's locations, pick one, then
 * save (the widget shows it) or cancel (the widget is not placed).
 * Dialogs: 500 wait while looking up, 501 no locations, 502 the location list, 503 starts a
 * lookup, 504 the refresh interval picker.
 */
public class LocationWidgetConfigure extends BaseActivity implements RefreshIntervalListener {
    static final String TAG = LocationWidgetConfigure.class.getSimpleName();

    /**
     * The running or last lookup; it survives a rotation through the retained state and is handed
     * to whichever instance is current.
     */
    LocationLookupTask lookupTask;
    /**
     * Null until a lookup or retained state fills it; its keys are the entries shown in the list
     * dialog.
     */
    Map<String, SimpleLocation> locations;
    String locationId;
    String locationName;
    /**
     * In milliseconds, the unit onIntervalSelected receives.
     */
    int refreshInterval;
    LocationWidgetPrefs widgetPrefs;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id.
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
        // Without a widget id there is nothing to configure; RESULT_CANCELED is already set, so
        // the host does not place a widget.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        widgetPrefs = new LocationWidgetPrefs(this, appWidgetId);
        refreshInterval = application.getServiceHelper().getWidgetRefreshInterval(RefreshIntervalDialog.DEFAULT_REFRESH_INTERVAL);

        setContentView(R.layout.location_widget_configure);
        findViewById(R.id.lookup_button).setOnClickListener(new LocationLookupListener(this));
        findViewById(R.id.save_button).setOnClickListener(new LocationSaveListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(new LocationCancelListener(this));
        findViewById(R.id.refresh_interval_button).setOnClickListener(v -> showDialog(504));
        showRefreshInterval();

        // Non-null only when the activity is recreated after a configuration change, so the found
        // locations can be listed again without another lookup.
        LocationLookupState state = (LocationLookupState) getLastNonConfigurationInstance();
        if (state != null) {
            locations = state.locations;
            locationId = state.locationId;
            locationName = state.locationName;
            lookupTask = state.lookupTask;
            if (lookupTask != null) {
                // The old instance was detached in onRetainNonConfigurationInstance; this hands
                // the task the new one.
                lookupTask.attachActivity(this);
            }
        }
        // Shows a name picked before the rotation; with none the layout's own text stays.
        showSelectedLocation();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        LocationLookupState state = new LocationLookupState();
        state.widgetId = appWidgetId;
        state.locations = locations;
        state.locationId = locationId;
        state.locationName = locationName;
        state.lookupTask = lookupTask;
        // Detaching keeps the task from using the instance being destroyed.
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
            wait.setMessage("Looking up locations...");
            wait.setCancelable(true);
            // Cancelling the wait goes to LocationDialogCancelListener.
            wait.setOnCancelListener(new LocationDialogCancelListener(this));
            return wait;
        case 501:
            return new AlertDialog.Builder(this)
                    .setMessage("No locations were found.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        case 502:
            // The list is built from the current lookup result; it is removed again once a
            // location is picked, so a later lookup shows a fresh list.
            CharSequence[] names = new TreeSet<String>(locations.keySet()).toArray(new CharSequence[0]);
            return new AlertDialog.Builder(this)
                    .setTitle("Select Location")
                    .setItems(names, new LocationItemListener(this))
                    .create();
        case 503:
            // Dropping the old list makes case 502 rebuild from the new results the next time it
            // is shown.
            removeDialog(502);
            // The token is read at request time rather than in onCreate, so a sign-in made since
            // then is used.
            lookupTask = new LocationLookupTask(this, application,
                    application.getServiceHelper().getAuthToken(), ServerSwitcher.getServer(this));
            lookupTask.execute();
            // No dialog is stored for 503, so every showDialog(503) reaches this case again and
            // starts a new lookup.
            return null;
        case 504:
            // The picker reports back through onIntervalSelected.
            return RefreshIntervalDialog.create(this, this);
        default:
            return super.onCreateDialog(id);
        }
    }

    /** Shows the location just picked from the list. */
    void useSelectedLocation() {
        // The list is dropped here so the next lookup's results are not hidden behind a stale
        // dialog.
        removeDialog(502);
        showSelectedLocation();
    }

    private void showSelectedLocation() {
        if (locationName != null) {
            ((TextView) findViewById(R.id.location_name)).setText(locationName);
        }
    }

    void showErrorMessage(String message) {
        // A null message falls back to the generic error text.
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

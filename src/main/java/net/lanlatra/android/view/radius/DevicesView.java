/*
 * Lists the geofence devices of one location. The location's own device sits in a fixed top row,
 * and the others follow in a list sorted by a last-update comparator. The rows are rebuilt from
 * the data cache on each resume, and the screen closes if the location or its own device is
 * missing. A long-press on a list row opens a delete menu. overrideProximityState asks for
 * confirmation before switching a device between HOME and AWAY.
 */
package net.lanlatra.android.view.radius;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.GeofenceDevice;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.view.radius.device.DeviceRow;

public class DevicesView extends AbstractRadiusView {

    private static final String TAG = DevicesView.class.getSimpleName();

    /**
     * Read from the "locationId" extra and used for every data cache lookup on this screen.
     */
    String locationId;

	/**
	 * The fixed row for the device whose id is the location's getGeofenceDeviceId, kept apart from
	 * deviceList.
	 */
	private DeviceRow currentDeviceRow;

	private LinearLayout deviceList;

	private LayoutInflater inflater;

	/**
	 * The row that last opened the context menu; the delete action acts on it.
	 */
	private View contextView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            locationId = extras.getString("locationId");
        }

        setContentView(R.layout.radius_devices_view);
        currentDeviceRow = findViewById(R.id.device_row);
        deviceList = findViewById(R.id.device_list);
        inflater = LayoutInflater.from(this);
    }

	/**
	 * Returns a new sorted list and leaves the source untouched, so a map's entry set can be shown
	 * in order.
	 */
	public static <T> List<T> sortedCopy(
			Collection<T> ts, Comparator<T> comp) {
		List<T> copy = new ArrayList<T>(ts);
		Collections.sort(copy, comp);
		return copy;
	}

	public void populateDevices() {
		Location location = dataCache.getLocation(locationId);
        // With no cached location there is nothing to show, so the screen closes without a
        // transition animation.
        if (location == null) {
            DebugLog.logWarning(TAG, "location null, finishing activity");
            finish();
            overridePendingTransition(0, 0);
        } else {

            Map<String, GeofenceDevice> geofenceDevices = location.getGeofenceDevices();
            // If the map is null, user is null too, which sends control to the else branch that
            // closes the screen.
            GeofenceDevice user = geofenceDevices != null ? geofenceDevices.get(location.getGeofenceDeviceId()) : null;

            if (user != null) {
                currentDeviceRow.bind(this, locationId,
                        location.getGeofenceDeviceId(), false);
                currentDeviceRow.setDeviceName(user.getDeviceName());
                currentDeviceRow.setLastUpdate(user.getLastUpdateFormatted());
                currentDeviceRow.setRegistered(user.getRegisteredDateFormatted());
                currentDeviceRow.setStatus(stateLabel(user.getState()));

                // Removing all views first stops repeated calls, one per resume, from duplicating
                // rows.
                deviceList.removeAllViews();
                List<Map.Entry<String, GeofenceDevice>> sortedDevices = sortedCopy(
                        geofenceDevices.entrySet(), new DeviceLastUpdateComparator(DevicesView.this));
                for (Map.Entry<String, GeofenceDevice> e : sortedDevices) {
                    // The location's own device is skipped here because it already fills the top
                    // row. Each other device adds a row and a divider, so three devices including
                    // the own one give four children.
                    if (!e.getKey().equals(location.getGeofenceDeviceId())) {
                        DeviceRow row = (DeviceRow) inflater.inflate(R.layout.radius_device_list_row, null);
                        View divider = inflater.inflate(R.layout.settings_divider, null);
                        row.bind(this, locationId, e.getKey());
                        // Only these rows are registered, so only they open the delete context
                        // menu.
                        registerForContextMenu(row);
                        row.setDeviceName(e.getValue().getDeviceName());
                        row.setLastUpdate(e.getValue().getLastUpdateFormatted());
                        row.setRegistered(e.getValue().getRegisteredDateFormatted());
                        row.setStatus(stateLabel(e.getValue().getState()));
                        deviceList.addView(row);
                        deviceList.addView(divider);
                    }
                }
            } else {
                DebugLog.logWarning(TAG, "user device null, finishing activity");
                finish();
                overridePendingTransition(0, 0);
            }
        }
	}

	/**
	 * AWAY and HOME use localized strings, and any other state falls back to its own getLabel
	 * text.
	 */
	String stateLabel(GeofenceDevice.ProximityState state) {
        return state == GeofenceDevice.ProximityState.AWAY ?
                getResources().getString(R.string.away_label) :
                (state == GeofenceDevice.ProximityState.HOME ?
                    getResources().getString(R.string.home_label) :
                    state.getLabel());
    }

	public void clearSelection() {
		// Every child, dividers included, is deselected.
		for (int i = 0; i < deviceList.getChildCount(); ++i) {
			deviceList.getChildAt(i).setSelected(false);
		}
	}

	public void overrideProximityState(String deviceId, TextView text) {

		Location location = dataCache.getLocation(locationId);
        GeofenceDevice device = location.getGeofenceDevices().get(deviceId);

        if (device == null) {
            DebugLog.logWarning(TAG, "device null, finishing activity");
            finish();
            overridePendingTransition(0, 0);
        } else {
            final GeofenceDevice.ProximityState nextState;
            // A device that is AWAY moves to HOME, and any other state, such as HOME, moves to
            // AWAY. ProximityStateListener applies the change only after the user confirms.
            if (device.getState() == GeofenceDevice.ProximityState.AWAY) {
                nextState = GeofenceDevice.ProximityState.HOME;
            } else {
                nextState = GeofenceDevice.ProximityState.AWAY;
            }
            new AlertDialog.Builder(this)
                    .setTitle("Override Proximity State")
                    .setMessage("Are you sure you want to override? " + device.getDeviceName() + " will be set to " + stateLabel(nextState) + ".")
                    .setPositiveButton("Yes", new ProximityStateListener(DevicesView.this, deviceId, nextState, text))
                    .setNegativeButton("No", new DevicesDialogListener(DevicesView.this)).show();
        }
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Marks the long-pressed row as selected and keeps it for onContextItemSelected; the
		// selection is cleared when the menu closes or the window gets focus again.
		v.setSelected(true);
		contextView = v;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.radius_device_menu, menu);
	}

	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		clearSelection();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			clearSelection();
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean retValue = false;

		switch (item.getItemId()) {
			case R.id.delete:
				((DeviceRow) contextView).removeDevice();
				retValue = true;
				break;
			default:
				retValue = super.onContextItemSelected(item);
		}

		return retValue;
	}

	/**
	 * Rebuilding on every resume shows changes made to the data cache while this screen was in the
	 * background.
	 */
	protected void onResume() {
		super.onResume();
		populateDevices();
	}
}

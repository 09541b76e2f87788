/*
 * Shows one device of a location as a list row with name, last update, registration and status
 * text plus a selection checkbox. bind stores the location and device ids, finds the child views
 * and wires the listeners, so it has to run before any setter. A tap hands the status view to the
 * DevicesView; a long press checks the box, which starts an action mode whose delete item calls
 * removeDevice. Ending the action mode deselects the row, and deselection unchecks the box.
 */
package net.lanlatra.android.view.radius.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.tasks.Callback;
import net.lanlatra.android.view.radius.DevicesView;

public class DeviceRow extends RelativeLayout {

    /**
     * checkbox, status, actionModeCallback and actionMode are package-visible because the row
     * listeners read and write them.
     */
    CheckBox checkbox;
    TextView status;
    /**
     * Built once by ensureActionModeCallback; the long-click and check listeners skip action mode
     * while it is null.
     */
    ActionMode.Callback actionModeCallback = null;
    ActionMode actionMode = null;

    private TextView deviceName;
    private TextView lastUpdate;
    private TextView registered;
    private DevicesView devicesView;
    private String deviceId;
    private String locationId;


    public DeviceRow(Context context) {
        super(context);
    }

    public DeviceRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void bind(DevicesView devicesView, String locationId, String deviceId) {
        bind(devicesView, locationId, deviceId, true);
    }

    /**
     * With checkVisible false the checkbox is GONE, yet its listener is still set, so a long press
     * still checks it.
     */
    public void bind(DevicesView devicesView, String locationId, String deviceId, boolean checkVisible) {
        this.devicesView = devicesView;
        this.locationId = locationId;
        this.deviceId = deviceId;

        checkbox = findViewById(R.id.checkbox);
        checkbox.setVisibility(checkVisible ? VISIBLE : GONE);

        deviceName = findViewById(R.id.device_name);
        lastUpdate = findViewById(R.id.last_update);
        registered = findViewById(R.id.registered);
        status = findViewById(R.id.status);

        setOnClickListener(new RowClickListener(this, devicesView, deviceId));
        ensureActionModeCallback();
        setOnLongClickListener(new RowLongClickListener(this));
        checkbox.setOnCheckedChangeListener(new RowCheckListener(this, devicesView));
    }

    public void setDeviceName(String name) {
        deviceName.setText(name);
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate.setText(lastUpdate);
    }

    public void setRegistered(String registered) {
        this.registered.setText(registered);
    }

    public void setStatus(String status) {
        this.status.setText(status);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Unchecking fires RowCheckListener, which finishes a running action mode, keeping
        // selection and action mode in step.
        if (!selected)
            checkbox.setChecked(false);
    }

    /**
     * Calls registerThermostat with no callbacks, drops the id from the cached location's geofence
     * devices, then has the DevicesView repopulate from that cache.
     */
    public void removeDevice() {
        MercuryApplication app = (MercuryApplication) getContext().getApplicationContext();
        app.registerThermostat(locationId, deviceId, new Callback[0]);

        // Remove the device from the local cached device list.
        app.peekDataCache().getLocation(locationId).getGeofenceDevices().remove(deviceId);

        devicesView.populateDevices();
    }

    private void ensureActionModeCallback() {
        if (actionModeCallback == null) {
            actionModeCallback = new RowActionCallback(this);
        }
    }

}

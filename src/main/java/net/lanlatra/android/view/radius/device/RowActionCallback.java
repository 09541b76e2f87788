/*
 * Drives the contextual action mode of a DeviceRow: it inflates the device menu, runs removeDevice
 * and finishes the mode when delete is picked, and on teardown deselects the row, which also
 * unchecks its checkbox.
 */
package net.lanlatra.android.view.radius.device;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.luxproducts.deriva.thermostat.R;

class RowActionCallback implements ActionMode.Callback {
    final DeviceRow row;

    RowActionCallback(DeviceRow row) {
        this.row = row;
    }

    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.radius_device_menu, menu);
        return true;
    }

    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // false tells the framework the menu was left unchanged.
        return false;
    }

    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.delete:
                row.removeDevice();
                actionMode.finish();
                return true;
            default:
                return false;
        }
    }

    public void onDestroyActionMode(ActionMode actionMode) {
        row.setSelected(false);
    }
}

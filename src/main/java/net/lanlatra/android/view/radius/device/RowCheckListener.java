/*
 * Ties a row's checkbox to its action mode: checking starts one through the DevicesView when a
 * callback exists and selects the row, while unchecking finishes the mode stored on the row.
 */
package net.lanlatra.android.view.radius.device;

import android.widget.CompoundButton;

import net.lanlatra.android.view.radius.DevicesView;

class RowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceRow row;
    final DevicesView view;

    RowCheckListener(DeviceRow row, DevicesView view) {
        this.row = row;
        this.view = view;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            if (row.actionModeCallback != null)
                row.actionMode = view.startActionMode(row.actionModeCallback);
            row.setSelected(true);
        } else if (row.actionMode != null)
            row.actionMode.finish();
    }
}

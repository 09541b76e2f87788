/*
 * A long press checks the row's checkbox, starting action mode through RowCheckListener, and
 * consumes the event only when a callback exists.
 */
package net.lanlatra.android.view.radius.device;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener {
    final DeviceRow row;

    RowLongClickListener(DeviceRow row) {
        this.row = row;
    }

    public boolean onLongClick(View view) {
        if (row.actionModeCallback != null) {
            row.checkbox.setChecked(true);
            return true;
        } else
            return false;
    }
}

/*
 * Dialog item handler that stores the tapped security type on WifiManualEntryActivity and
 * refreshes its label and password field. The which index goes straight into the array the
 * dialog's names came from, so the two must keep the same order.
 */
package net.lanlatra.android.view.provisioning;

import android.content.DialogInterface;

import net.lanlatra.android.model.WifiSecurityType;

class WifiTypeSelectionListener implements DialogInterface.OnClickListener {

    final WifiManualEntryActivity activity;

    final WifiSecurityType[] types;

    WifiTypeSelectionListener(WifiManualEntryActivity activity, WifiSecurityType[] types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.securityType = types[which];
        activity.updateSecurityType();
    }
}

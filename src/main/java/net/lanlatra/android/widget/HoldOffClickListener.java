/*
 * Click handler for the hold OFF button; each click calls onHoldModeSelected(false) on the popup's
 * ControlListener.
 */
package net.lanlatra.android.widget;

import android.view.View;

// hold mode menu button handlers

class HoldOffClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    HoldOffClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onHoldModeSelected(false);
    }
}

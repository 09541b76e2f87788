/*
 * Click handler for the hold ON button; each click calls onHoldModeSelected(true) on the popup's
 * listener.
 */
package net.lanlatra.android.widget;

import android.view.View;

class HoldOnClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    HoldOnClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onHoldModeSelected(true);
    }
}

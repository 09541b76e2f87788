/*
 * Click handler for the off mode button; each click sends ThermostatMode.OFF to the
 * ControlListener the popup holds when clicked.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.ThermostatMode;

class OffModeClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    OffModeClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onThermostatModeSelected(ThermostatMode.OFF);
    }
}

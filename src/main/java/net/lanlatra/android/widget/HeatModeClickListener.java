/*
 * Click handler for the heat mode button; a click sends ThermostatMode.HEAT through the popup's
 * listener field, which is read on each click rather than stored here.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.ThermostatMode;

// thermostat mode menu button listeners

class HeatModeClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    HeatModeClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onThermostatModeSelected(ThermostatMode.HEAT);
    }
}

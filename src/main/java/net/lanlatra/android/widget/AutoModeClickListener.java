/*
 * Click handler for the auto thermostat-mode button; each click passes ThermostatMode.AUTO to the
 * popup's listener field, which is read when the click happens.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.ThermostatMode;

class AutoModeClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    AutoModeClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onThermostatModeSelected(ThermostatMode.AUTO);
    }
}

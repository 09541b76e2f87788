/*
 * Click handler for the emergency-heat mode button; a click passes ThermostatMode.EMERGENCY_HEAT
 * to the ControlListener the popup holds at that time.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.ThermostatMode;

class EmergencyHeatClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    EmergencyHeatClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onThermostatModeSelected(ThermostatMode.EMERGENCY_HEAT);
    }
}

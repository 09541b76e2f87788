/*
 * Click handler for the cool mode button; each click sends ThermostatMode.COOL to the
 * ControlListener read from the popup on every click.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.ThermostatMode;

class CoolModeClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    CoolModeClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onThermostatModeSelected(ThermostatMode.COOL);
    }
}

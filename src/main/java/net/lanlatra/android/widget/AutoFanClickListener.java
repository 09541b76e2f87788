/*
 * Click handler for the automatic fan-mode button: each click reports FanMode.AUTO to whatever
 * ControlListener the given popup holds at that moment.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.FanMode;

// fan mode menu button listener classes

class AutoFanClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    AutoFanClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onFanModeSelected(FanMode.AUTO);
    }
}

package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.FanMode;

/**
 * Reports the ON fan mode selection to the popup's ControlListener.
 */
class OnFanClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    OnFanClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onFanModeSelected(FanMode.ON);
    }
}

/*
 * Click handler for the circulate fan button; each click sends FanMode.CIRCULATE to the popup's
 * ControlListener, looked up when clicked.
 */
package net.lanlatra.android.widget;

import android.view.View;

import net.lanlatra.android.model.FanMode;

class CirculateFanClickListener implements View.OnClickListener {
    final ThermostatControlPopup popup;

    CirculateFanClickListener(ThermostatControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.listener.onFanModeSelected(FanMode.CIRCULATE);
    }
}

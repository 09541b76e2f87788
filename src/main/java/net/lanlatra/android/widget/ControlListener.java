package net.lanlatra.android.widget;

import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.ThermostatMode;

// receives the selections made in a thermostat control popup

public interface ControlListener {
    void onThermostatModeSelected(ThermostatMode thermostatMode);
    void onFanModeSelected(FanMode fanMode);
    /**
     * on is true for the hold ON button and false for OFF.
     */
    void onHoldModeSelected(boolean on);
}

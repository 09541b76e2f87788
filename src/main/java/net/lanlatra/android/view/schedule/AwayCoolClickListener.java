/*
 * Opens the away target editor in cool mode. It logs an analytics event, then builds an intent
 * with the mode name, the setup flag and the thermostat's cool setpoint limits. It starts that
 * screen for a result using the left-slide transition.
 */
package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.view.AdjustAwayTargetView;

class AwayCoolClickListener implements View.OnClickListener
{
    final ScheduleAwayView view;

    AwayCoolClickListener(ScheduleAwayView scheduleAwayView)
    {
        view = scheduleAwayView;
    }

    @Override
    public void onClick(View v)
    {
        FlurryAgent.logEvent("Button pressed: Away Cool");
        Intent intent = new Intent(view, AdjustAwayTargetView.class);
        intent.putExtra("mode", ThermostatMode.COOL.name());
        intent.putExtra("isSetup", true);
        intent.putExtra("minSetpoint", view.thermostat.getMinSetpoint(ThermostatMode.COOL));
        intent.putExtra("maxSetpoint", view.thermostat.getMaxSetpoint(ThermostatMode.COOL));
        // The deadband extra is added only for Carrier thermostats that report one; in every other
        // case the editor gets no deadband key.
        if(view.thermostat.isCarrier() && view.thermostat.getDeadband() != null)
            intent.putExtra("deadband", view.thermostat.getDeadband());
        view.startActivityForResult(intent, 0);
        view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}

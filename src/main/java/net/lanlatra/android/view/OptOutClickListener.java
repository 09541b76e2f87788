/*
 * Prepares and opens the opt-out dialog on the thermostat screen, choosing the message text and
 * event id from the active or the next DR event.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class OptOutClickListener implements View.OnClickListener {
	final ThermostatView view;

	OptOutClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Opt Out");
		if (view.thermostat.getActiveDr() != null && view.thermostat.getActiveDr().allowsOptOut()) {
			view.optOutMessage = view.getResources().getString(R.string.thermostat_view_opt_out_dialog_message_current);
			view.drEventId = view.thermostat.getActiveDr().getEventId();
		} else if (view.thermostat.getNextDr() != null && view.thermostat.getNextDr().allowsOptOut()) {
			view.optOutMessage = view.getResources().getString(R.string.thermostat_view_opt_out_dialog_message_next);
			view.drEventId = view.thermostat.getNextDr().getEventId();
		}
		// If neither event allows opting out, optOutMessage and drEventId keep whatever they held
		// before the dialog opens.
		view.showDialog(ThermostatView.OPT_OUT_DIALOG);
	}
}

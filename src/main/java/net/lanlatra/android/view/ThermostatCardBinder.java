/*
 * Fills a thermostat summary card from a Thermostat model. The constructor resolves the card's
 * child views once by id, and bind then sets the name and picks one of two layouts: an offline
 * notice with temperatures and mode hidden, or live readings. In the live layout, the thermostat
 * mode decides which setpoint is shown, the mode label colour and whether the smart-shift icon
 * appears. The context supplies strings, colours and dimensions.
 */
package net.lanlatra.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.widget.TemperatureView;

public class ThermostatCardBinder {

	private final TextView nameLabel;
	private final TextView modeLabel;
	private final TextView indoorTempLabel;
	private final TextView targetTempLabel;
	private final TextView offlineLabel;
	private final TextView offlineExplanation;
	private TemperatureView indoorTemp;
	private TemperatureView targetTemp;
	private RelativeLayout awayFlag;
	private ImageView smartShiftIcon;
	
	private final Context context;

	/**
	 * Every lookup is by id on the given card view, so v must be inflated from a layout containing
	 * all ten ids.
	 */
	ThermostatCardBinder(Context context, View v) {
		this.context = context;
		this.nameLabel = v.findViewById(R.id.thermostat_name);
		this.indoorTempLabel = v.findViewById(R.id.indoor_temp_label);
		this.indoorTemp = v.findViewById(R.id.indoor_temp);
		this.targetTempLabel = v.findViewById(R.id.target_temp_label);
		this.targetTemp = v.findViewById(R.id.target_temp);
		this.modeLabel = v.findViewById(R.id.mode);
		this.offlineLabel = v.findViewById(R.id.offline_label);
		this.offlineExplanation = v.findViewById(R.id.offline_explanation);
		this.awayFlag = v.findViewById(R.id.away_flag);
		this.smartShiftIcon = v.findViewById(R.id.smart_shift_icon);
	}

	/**
	 * Only ever hides views or makes the away flag and smart-shift icon visible, so it assumes a
	 * freshly inflated card. Temperatures show in whole degrees F, or in C with tenths.
	 */
	public void bind(Thermostat t, boolean useFahrenheit) {
		nameLabel.setText(t.getName());
		// A thermostat is shown as unreachable only when it is offline and not directly connected;
		// a directly connected unit shows live readings even while flagged offline.
		if (t.isOffline() && !t.isDirectlyConnected()) {
			offlineLabel.setVisibility(View.VISIBLE);
			offlineExplanation.setVisibility(View.VISIBLE);
			// Rtcoa units get the check-Wi-Fi hint; all others get the check-network hint.
			if (t.isRtcoa()) {
				offlineExplanation.setText(context.getResources().getString(R.string.offline_check_wifi));
			} else {
				offlineExplanation.setText(context.getResources().getString(R.string.offline_check_network));
			}
			indoorTempLabel.setVisibility(View.GONE);
			indoorTemp.setVisibility(View.GONE);
			targetTempLabel.setVisibility(View.GONE);
			targetTemp.setVisibility(View.GONE);
			modeLabel.setVisibility(View.GONE);
		} else {
			if (t.isAway()) {
				awayFlag.setVisibility(View.VISIBLE);
			}
			indoorTemp.setTemperature(t.getAmbientTemp(), useFahrenheit);
			// With no mode, the mode label text and the target temperature views are left as
			// inflated.
			if (t.getThermostatMode() != null) {
				modeLabel.setText(t.getThermostatMode().getLabel());
				switch (t.getThermostatMode()) {
				case HEAT:
				// Emergency heat falls through to heat, so both show the heat setpoint in the
				// heating colour.
				case EMERGENCY_HEAT:
					targetTemp.setTemperature(t.getHeatSetpoint(), useFahrenheit);
					modeLabel.setTextColor(context.getResources().getColor(R.color.heating_red));
					// The smart-shift icon appears only in heat, emergency heat or cool modes, and
					// only when smart shift is on.
					if (t.isSmartShift()) {
						smartShiftIcon.setVisibility(View.VISIBLE);
					}
					break;
				case COOL:
					targetTemp.setTemperature(t.getCoolSetpoint(), useFahrenheit);
					modeLabel.setTextColor(context.getResources().getColor(R.color.cooling_blue));
					if (t.isSmartShift()) {
						smartShiftIcon.setVisibility(View.VISIBLE);
					}
					break;
				default:
					// No single target temperature: hide it and center the mode label
					targetTempLabel.setVisibility(View.GONE);
					targetTemp.setVisibility(View.GONE);
					// The new params replace the label's previous ones, placing it at x 0 and at
					// the center-row dimension converted to pixels by getDimension and truncated
					// to int.
					modeLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							0, (int) context.getResources().getDimension(R.dimen.location_view_center_row)));
					// A size in density-independent units is not affected by the user's font scale
					// setting.
					modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					break;
				}
			}
		}
	}
	
}

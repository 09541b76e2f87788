/*
 * Shows one switch for the account's program offers, checked from the cached value;
 * ProgramOffersCheckedListener handles each change the user makes.
 */
package net.lanlatra.android.view;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.luxproducts.deriva.thermostat.R;

/**
 * Turns program offers on or off for the account; opened from ProfileView.
 */
public class ProgramOffersSettingsView extends BaseActivity {

	CompoundButton offersSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_offers_settings_view);
		offersSwitch = findViewById(R.id.program_offers_switch);
		// The switch is set before the listener is attached, so showing the cached state sends no
		// change.
		offersSwitch.setChecked(dataCache.programOffersEnabled);
		offersSwitch.setOnCheckedChangeListener(new ProgramOffersCheckedListener(this));
	}
}

/*
 * Reads the connected thermostat's uuid and whether the flow started from the thermostat screen,
 * then wires the rename, search and done buttons. Because it extends AddDeviceSearchingActivity,
 * it can show the search dialogs 500 and 501 when a new search runs.
 */
package net.lanlatra.android.view;

import android.os.Bundle;

import com.luxproducts.deriva.thermostat.R;

/**
 * Shown once a thermostat is connected: name it, search for another, or go back.
 */
public class AddDeviceResultView extends AddDeviceSearchingActivity {

	String uuid;
	boolean fromThermostat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_result_view);

		// Missing extras leave uuid null and fromThermostat false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uuid = extras.getString("uuid");
			fromThermostat = extras.getBoolean("fromThermostatView", false);
		}

		findViewById(R.id.rename_button).setOnClickListener(new AddDeviceResultRenameListener(this));
		findViewById(R.id.search_button).setOnClickListener(new AddDeviceResultSearchListener(this));
		findViewById(R.id.done_button).setOnClickListener(new AddDeviceResultNavListener(this));
	}
}

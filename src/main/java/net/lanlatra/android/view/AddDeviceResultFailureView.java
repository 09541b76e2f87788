package net.lanlatra.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

/**
 * Shown when connecting a thermostat fails: the error under "msg" (its title under "title"), a
 * retry with the thermostat's name and address ("name", "ip"), and a way back.
 */
public class AddDeviceResultFailureView extends AddDeviceActivity {

	String deviceName;
	String thermostatAddress;
	String uuid;
	boolean fromThermostat;
	boolean fromLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_result_failure_view);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			deviceName = extras.getString("name");
			thermostatAddress = extras.getString("ip");
			uuid = extras.getString("uuid");
			fromThermostat = extras.getBoolean("fromThermostatView", false);
			fromLocation = extras.getBoolean("fromLocationView", false);
			String message = extras.getString("msg");
			if (message != null) {
				((TextView) findViewById(R.id.message)).setText(message);
			}
		}

		findViewById(R.id.try_again_button).setOnClickListener(new AddDeviceFailureRetryListener(this));
		findViewById(R.id.done_button).setOnClickListener(new AddDeviceFailureNavListener(this));
	}

	/**
	 * Opens the connect screen again in place of this one.
	 */
	public void retryConnect(Intent intent) {
		launch(intent);
		finish();
	}
}

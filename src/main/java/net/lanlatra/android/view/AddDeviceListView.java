/*
 * Turns the launching intent's extras into a list of their keys, sorted, shown through
 * DeviceListAdapter; a tapped row is handled by AddDeviceItemClickListener.
 */
package net.lanlatra.android.view;

import android.os.Bundle;
import android.widget.ListView;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the thermostats found on the network. The intent's extras map each name to its IP.
 */
public class AddDeviceListView extends AddDeviceActivity {

	Bundle deviceIps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_list_view);

		deviceIps = getIntent().getExtras();
		// With no extras the list is simply empty, and deviceIps is never null after this.
		if (deviceIps == null) {
			deviceIps = new Bundle();
		}
		List<String> names = new ArrayList<String>(deviceIps.keySet());
		// Natural String order, which is case-sensitive: "Zeta" sorts before "alpha".
		Collections.sort(names);

		ListView deviceList = findViewById(R.id.list_view);
		deviceList.setAdapter(new DeviceListAdapter(this, names));
		deviceList.setOnItemClickListener(new AddDeviceItemClickListener(this));
	}
}

/*
 * Shows a list of device types to add. DeviceTypeAdapter draws the rows and
 * DeviceTypeClickListener handles taps, turning the tapped position into a device variant before
 * starting the next step.
 */
package net.lanlatra.android.lux;

import android.os.Bundle;
import android.widget.ListView;

import com.luxproducts.deriva.thermostat.R;

import java.util.Arrays;
import java.util.List;

import net.lanlatra.android.view.AddDeviceActivity;

public class AddLuxDeviceActivity extends AddDeviceActivity {
    private ListView deviceTypeList;
    private DeviceTypeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_type_activity);

        deviceTypeList = findViewById(R.id.device_type_list);
        adapter = new DeviceTypeAdapter(this, getDeviceTypes());
        deviceTypeList.setAdapter(adapter);

        setupItemClickListener();
    }

    /**
     * The order matters: DeviceTypeClickListener maps position 0 and position 1 to fixed variants,
     * so reordering or inserting entries changes which variant a row selects.
     */
    protected List<DeviceType> getDeviceTypes() {
        return Arrays.asList(
            new DeviceType(R.string.add_device_text_lux_geo, R.drawable.choose_thermostat_lux_geo, true),
            new DeviceType(R.string.add_device_text_lux_kono, R.drawable.choose_thermostat_lux_kono, true)
        );
    }

    private void setupItemClickListener() {
        deviceTypeList.setOnItemClickListener(new DeviceTypeClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the base class's backPressed rather than the default finish.
        backPressed(this);
    }
}

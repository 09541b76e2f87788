/*
 * Shows the locations held in dataCache in a ListView through LocationAdapter, and passes taps on
 * them to LocationClickListener. Both are set up in onCreate, and only when dataCache is present;
 * otherwise the list stays empty.
 */
package net.lanlatra.android.view.provisioning;

import android.os.Bundle;
import android.widget.ListView;

import com.luxproducts.deriva.thermostat.R;

import java.util.List;

import net.lanlatra.android.model.Location;
import net.lanlatra.android.view.AddDeviceActivity;

public class SelectLocationActivity extends AddDeviceActivity {

    private ListView locationList;

    /**
     * Stays null when dataCache was null at creation; it is package-visible, so other classes here
     * can reach it.
     */
    LocationAdapter locationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_location_activity);

        locationList = findViewById(R.id.list_view);

        // With no dataCache, the list stays empty and has no click handler.
        if (dataCache != null) {
            populateLocations();
            bindItemClick();
        }
    }

    private void populateLocations() {
        List<Location> locations = dataCache.getLocations();
        locationAdapter = new LocationAdapter(this, locations);
        locationList.setAdapter(locationAdapter);
    }

    private void bindItemClick() {
        locationList.setOnItemClickListener(new LocationClickListener(this));
    }

}

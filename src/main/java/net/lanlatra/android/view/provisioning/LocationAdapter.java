/*
 * Adapts a list of locations into list rows that show each location's name, in the locations'
 * natural sort order. Each location becomes a LocationItem holding its id and name, which click
 * handlers read back by position.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.Collections;
import java.util.List;

import net.lanlatra.android.model.Location;

/**
 * ArrayAdapter used to display a list of locations.
 */
public class LocationAdapter extends ArrayAdapter<LocationItem> {

    /**
     * Ctor
     *
     * @param context   the enclosing context
     * @param locations list of locations
     */
    public LocationAdapter(Context context, List<Location> locations) {
        super(context, R.layout.select_location_list_row, R.id.location_name);
        // The caller's list is sorted in place, so it is reordered too, and the rows are added in
        // that order.
        if (!locations.isEmpty()) {
            Collections.sort(locations);
        }
        for (Location l : locations) {
            add(new LocationItem(this, l));
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call inflates or reuses the row and fills location_name with the item's
        // toString; the next lines replace that text with the location name.
        View v = super.getView(position, convertView, parent);
        TextView name = v.findViewById(R.id.location_name);

        final LocationItem l = (getItem(position));
        name.setText(l.getLocationName());

        return v;
    }
}

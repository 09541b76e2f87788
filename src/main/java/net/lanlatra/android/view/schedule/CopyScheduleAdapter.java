/*
 * List adapter for choosing which thermostat to copy a schedule from. Each row shows the
 * thermostat's name and the name of its location, looked up in the DataCache. Rows whose UUID is
 * in enabledUuids are selectable: they show a radio button and carry the UUID as their view tag.
 * All other rows are disabled, show the incompatible label and have a null tag. The adapter holds
 * the one selected UUID, and callers set it and then refresh the list.
 */
package net.lanlatra.android.view.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.List;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.model.Thermostat;

public class CopyScheduleAdapter extends ArrayAdapter<ThermostatItem> {
	private static final String TAG = CopyScheduleAdapter.class.getSimpleName();
	
	public CopyScheduleAdapter(Context context, List<Thermostat> thermostats,
			List<String> enabledUuids, DataCache locationSource) {
		super(context, R.layout.copy_schedule_row);
		
		this.inflater = LayoutInflater.from(context);
		this.enabledUuids = enabledUuids;
		this.locationSource = locationSource;
		
		for (Thermostat t : thermostats) {
			this.add(new ThermostatItem(t));
		}
	}
	
	private LayoutInflater inflater;
	private String selectedUuid;
	private List<String> enabledUuids;
	private DataCache locationSource;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item;
		
		// Recycled rows are reused, so every field below must be set on each bind.
		if (convertView == null) {
			item = inflater.inflate(R.layout.copy_schedule_row, null);
		} else {
			item = convertView;
		}
		
		ThermostatItem thermostat = this.getItem(position);
		
		((TextView) item.findViewById(R.id.thermostat_name)).setText(thermostat.getName());
		
		((TextView) item.findViewById(R.id.location_name)).setText(
				this.locationSource.getLocation(thermostat.getLocationUuid()).getName());
		
		TextView incompatible = item.findViewById(R.id.incompatible);
		RadioButton radio = item.findViewById(R.id.radio);
		
		// A null enabledUuids list disables every row.
		if (this.enabledUuids != null && this.enabledUuids.contains(thermostat.getUuid())) {
			item.setEnabled(true);
			
			incompatible.setVisibility(View.GONE);
			radio.setVisibility(View.VISIBLE);
			
			// Item click handling reads this tag, and a null tag marks the row as not selectable.
			item.setTag(thermostat.getUuid());
			
		} else {
			item.setEnabled(false);
			
			incompatible.setVisibility(View.VISIBLE);
			radio.setVisibility(View.GONE);
			
			item.setTag(null);
		}
		
		// This is set on every bind because rows are recycled. Otherwise a stale check could
		// appear on another thermostat's row.
		radio.setChecked(thermostat.getUuid().equals(this.selectedUuid));
		
		return item;
	}
	
	public void setSelectedUuid(String selectedUuid) {
		this.selectedUuid = selectedUuid;
	}
	
	public String getSelectedUuid() {
		return this.selectedUuid;
	}
}

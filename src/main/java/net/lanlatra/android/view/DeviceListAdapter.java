/*
 * Adapter that shows each device name string in a row inflated from the add-device row layout, and
 * stores the name as the row's tag.
 */
package net.lanlatra.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<String>
{
	private LayoutInflater inflater;
	
	public DeviceListAdapter( Context context, List<String> objects )
	{
		// Gives the row layout to ArrayAdapter as well, although the getView below inflates that
		// layout itself.
		super( context, R.layout.add_device_list_row, objects );
		this.inflater = LayoutInflater.from( context );
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View deviceRow = convertView;
		// A recycled row is reused as it is, with only its text and tag replaced. A new row is
		// inflated without a parent.
		if( deviceRow == null ) 
		{
			deviceRow = this.inflater.inflate( R.layout.add_device_list_row, null );
		}

		String name = getItem( position );

		TextView thermostatNameLabel = deviceRow.findViewById( R.id.thermostat_name );
		thermostatNameLabel.setText( name );

		// The tag holds the name so it can be read back from the row view.
		deviceRow.setTag( name );

		return deviceRow;
	}
	
}

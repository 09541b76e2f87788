/*
 * Binds DeviceType items to add_device_type_list_row rows for the device-type list, setting the
 * title, icon and arrow and marking rows whose type is disabled as not clickable.
 */
package net.lanlatra.android.lux;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.List;

public class DeviceTypeAdapter extends ArrayAdapter<DeviceType> {

    public DeviceTypeAdapter(Context context, List<DeviceType> deviceTypes) {
        super(context, R.layout.add_device_type_list_row, R.id.add_device_type_text, deviceTypes);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceType deviceType = getItem(position);
        // The base adapter inflates or reuses the row and fills the text field from the item's
        // toString. The lines below then overwrite that text with the title resource.
        View view = super.getView(position, convertView, parent);

        TextView type = view.findViewById(R.id.add_device_type_text);
        type.setText(deviceType.getTitleRes());

        ImageView icon = view.findViewById(R.id.add_device_type_icon);
        icon.setImageResource(deviceType.getIconRes());

        ImageView arrow = view.findViewById(R.id.add_device_type_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space, so the text of enabled and disabled
        // rows stays aligned.
        arrow.setVisibility(deviceType.isEnabled() ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    /**
     * ListView does not deliver clicks for rows reported disabled, so a disabled type never
     * reaches DeviceTypeClickListener.
     */
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }
}

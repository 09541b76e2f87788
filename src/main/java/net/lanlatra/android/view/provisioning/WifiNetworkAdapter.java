/*
 * Shows Wi-Fi networks as list rows that display each network's SSID. It starts empty, and callers
 * fill it through add.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.WifiNetwork;

public class WifiNetworkAdapter extends ArrayAdapter<WifiNetwork> {

    public WifiNetworkAdapter(Context context) {
        super(context, R.layout.select_wifi_list_row, R.id.ssid_name);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        WifiNetwork n = getItem(position);

        // The super call first binds the item's toString to ssid_name; the SSID set below then
        // replaces it.
        View v = super.getView(position, convertView, parent);

        TextView ssidName = v.findViewById(R.id.ssid_name);
        ssidName.setText(n.getSSID());

        return v;
    }
}

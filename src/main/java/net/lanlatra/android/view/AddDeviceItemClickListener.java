/*
 * Opens AddDeviceConnectView for a tapped list row with request code 0. The row's tag holds the
 * device name, which keys the list view's deviceIps map; position is only logged.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.lanlatra.android.DebugLog;

class AddDeviceItemClickListener implements AdapterView.OnItemClickListener {
	final AddDeviceListView listView;

	AddDeviceItemClickListener(AddDeviceListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.logDebug(AddDeviceActivity.TAG, "selecting device at position "+position);
		String name = (String)view.getTag();
		// A name missing from deviceIps gives a null ip extra.
		String ip = (String)listView.deviceIps.get(name);
		Intent intent = new Intent(listView, AddDeviceConnectView.class);
		intent.putExtra("name", name);
		intent.putExtra("ip", ip);
		listView.launchForResult(intent, 0);
	}
}

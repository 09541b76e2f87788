/*
 * Selects a row only when its tag holds a UUID, which the adapter sets just for enabled rows. It
 * then redraws the list and lets the screen update its selection state.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;
import android.widget.AdapterView;

class CopyScheduleItemClickListener implements AdapterView.OnItemClickListener {
	CopyScheduleItemClickListener(CopyScheduleView copyView) {
		this.copyView = copyView;
	}
	
	final CopyScheduleView copyView;
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		
		String uuid = (String) view.getTag();
		if (uuid != null) {
			this.copyView.adapter.setSelectedUuid(uuid);
			this.copyView.adapter.notifyDataSetChanged();
			
			this.copyView.updateSelection();
		}
	}
}

/*
 * Toggles away mode for one location row. The away button's current selected state decides whether
 * to set or end away, and the choice is logged and sent to SetAwayActivity.setAway with the
 * location id.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.Location;

class AwayClickListener implements View.OnClickListener {
	final Location location;
	final SetAwayActivity activity;
	final LocationRowHolder holder;
	
	AwayClickListener(LocationRowHolder holder, SetAwayActivity activity, Location location) {
		this.holder = holder;
		this.activity = activity;
		this.location = location;
	}
	
	@Override
	public void onClick(View arg0) {
		// Selected means the row shows the location as away, so a click asks for the opposite,
		// e.g. selected gives makeAway false and "End Away".
		boolean makeAway = !holder.awayButton.isSelected();
		
		FlurryAgent.logEvent("Button pressed: " + (makeAway ? "Set Away" : "End Away") + " from Locations");

		this.activity.setAway(makeAway, location.getId());
	}
}

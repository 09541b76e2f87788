/*
 * Passes a radius-button click on one location row to LocationView.onRadiusClicked with that row's
 * location, ignoring which view was clicked.
 */
package net.lanlatra.android.view;

import android.view.View;

import net.lanlatra.android.model.Location;

class RadiusClickListener implements View.OnClickListener {
	final Location location;
	final LocationView view;
	final LocationRowHolder holder;
	
	RadiusClickListener(LocationRowHolder holder, LocationView view, Location location) {
		this.holder = holder;
		this.view = view;
		this.location = location;
	}
	
	@Override
	public void onClick(View arg0) {
		view.onRadiusClicked(location);
	}			
}

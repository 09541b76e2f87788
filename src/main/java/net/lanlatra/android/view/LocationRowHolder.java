/*
 * Holds the widgets of one location row and binds a Location to them. bindAwayButton sets the away
 * button's label and selected state from the location, and shows a spinner while the data cache
 * has the location locked. bindRadiusButton marks the radius button from geofence registration.
 * getRadiusX and getRadiusY give the radius button's position inside the row, which is used to
 * place a tutorial pointer.
 */
package net.lanlatra.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.model.Location;

public class LocationRowHolder {
	private final TextView nameView;
	/**
	 * Package-visible because AwayClickListener reads its selected state to decide which way to
	 * toggle.
	 */
	final Button awayButton;
	private final ProgressBar progressView;
	private final LinearLayout awayButtons;
	private final ImageButton radiusButton;
	
	public LocationRowHolder(View row) {
		this.nameView = row.findViewById(R.id.location_name);
		this.awayButton = row.findViewById(R.id.away_btn);
		this.progressView = row.findViewById(R.id.progress);
		this.awayButtons = row.findViewById(R.id.away_buttons);
		this.radiusButton = row.findViewById(R.id.radius_btn);
	}
	
	public void setName(String name) {
		this.nameView.setText(name);
	}
	
	public void hideAwayButton() {
		// INVISIBLE keeps the button's space in the row, unlike GONE, which the radius button
		// uses.
		awayButton.setVisibility(View.INVISIBLE);
	}
	
	public void hideRadiusButton() {
		radiusButton.setVisibility(View.GONE);
	}
	
	public int getRadiusX() {
		// The button's left is relative to its awayButtons container, so both are added, e.g. 200
		// + 40 = 240.
		return awayButtons.getLeft() + radiusButton.getLeft();
	}
	
	/**
	 * Radius button's vertical centre inside the row: container top plus the button's top plus
	 * half its height, e.g. 10 + 8 + 32 / 2 = 34.
	 */
	public int getRadiusY() {
		return awayButtons.getTop() + radiusButton.getTop() + (radiusButton.getBottom() - radiusButton.getTop()) / 2;
	}
	
	public void bindAwayButton(SetAwayActivity context, Location location) {
		this.awayButton.setVisibility(View.VISIBLE);
		this.awayButton.setSelected(location.isAway());
		
		if (location.isAway()) {
			this.awayButton.setText(context.getResources().getString(R.string.end_away_label));			
		}
		else {
			this.awayButton.setText(context.getResources().getString(R.string.set_away_label));
		}
		
		// A new listener is set on every bind, so a reused row acts on the location it now shows.
		this.awayButton.setOnClickListener(new AwayClickListener(this, context, location));
		
		// A location locked in the data cache shows the spinner; otherwise the spinner is removed,
		// so a reused row does not keep a stale one.
		boolean isLocked = context.dataCache.isLocked(location.getId());
		
		if (isLocked) {
			progressView.setVisibility(View.VISIBLE);
		}
		else {
			progressView.setVisibility(View.GONE);			
		}
	}

	public void bindRadiusButton(LocationView context, Location location) {
		this.radiusButton.setVisibility(View.VISIBLE);
		this.radiusButton.setSelected(GeofenceManager.isRegistered(context.getApplicationContext(), location.getId()));
		// The icon follows the selected state just set: green when a geofence is registered for
		// this location.
		this.radiusButton.setImageResource(radiusButton.isSelected() ? R.drawable.ic_locations_green : R.drawable.ic_locations);
		this.radiusButton.setOnClickListener(new RadiusClickListener(this, context, location));
	}
}

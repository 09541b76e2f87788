/*
 * Starts a manual refresh from the Locations header. It logs the event, sets the data cache's
 * paused flag, swaps the refresh button for a spinner, and requests all settings with both flags
 * true.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class RefreshClickListener implements View.OnClickListener {
	final LocationView view;
	
	RefreshClickListener(LocationView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Refresh from Locations header");
		
		this.view.dataCache.isPaused = true;
		view.refreshButton.setVisibility(View.GONE);
		view.refreshProgress.setVisibility(View.VISIBLE);
		this.view.application.getAllSettings(true, true);
	}				
}

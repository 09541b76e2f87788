/*
 * On click, logs an analytics event and opens the rename screen with the thermostat uuid as an
 * intent extra, requesting a result with code 0 and a slide-left transition.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class SettingsRenameClickListener implements View.OnClickListener {
	final SettingsView view;

	SettingsRenameClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Rename");
		Intent openRename = new Intent(view, RenameView.class);
		openRename.putExtra("uuid", view.uuid);
		view.startActivityForResult(openRename, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

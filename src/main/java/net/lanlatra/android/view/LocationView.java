package net.lanlatra.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThemeAttributes;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.view.provisioning.ProvisioningFlow;
import net.lanlatra.android.view.radius.RadiusSettingsView;
import net.lanlatra.android.view.radius.SetupView;

/**
 * Home screen, opened after login: the account's locations, with a header to open the profile,
 * add a thermostat and refresh.
 */
public class LocationView extends SetAwayActivity {

	public static String TAG = "LocationView";

	ThemeAttributes config;
	RelativeLayout rootLayout;
	View refreshButton;
	View refreshProgress;
	TutorialTipView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_view);
		config = application.getThemeConfig();

		rootLayout = (RelativeLayout) findViewById(R.id.root);
		rootLayout.setBackgroundResource(config.getLocationsBackground());
		refreshButton = findViewById(R.id.refresh_btn);
		refreshProgress = findViewById(R.id.refresh_progress);

		findViewById(R.id.header).setOnClickListener(new HeaderActionListener(this));
		findViewById(R.id.profile_btn).setOnClickListener(new ProfileClickListener(this));
		findViewById(R.id.add_thermostat_btn).setOnClickListener(new AddThermostatListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Starts the theme's add-thermostat flow.
	 */
	void addThermostat(ProvisioningFlow flow) {
		startActivityForResult(flow.createStartIntent(), 0);
	}

	void dismissTip() {
		if (tipView != null) {
			rootLayout.removeView(tipView);
			tipView = null;
		}
	}

	/**
	 * A location with a home radius opens its radius settings; one without starts the setup.
	 */
	void onRadiusClicked(Location location) {
		Class<?> screen = GeofenceManager.isRegistered(getApplicationContext(), location.getId()) ? RadiusSettingsView.class : SetupView.class;
		Intent intent = new Intent(this, screen);
		intent.putExtra("locationId", location.getId());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

package net.lanlatra.android.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.luxproducts.deriva.thermostat.R;

import java.util.Collections;
import java.util.List;

import net.lanlatra.android.AppPreferences;
import net.lanlatra.android.ThemeAttributes;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.Thermostat;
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
	/** Set from a row's tip request (TutorialLayoutListener places it) until the tip is dismissed. */
	boolean tipRequested;
	ImageView logoView;
	LinearLayout locationList;

	private ReceiverRegistry receiverRegistry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_view);
		config = application.getThemeConfig();

		rootLayout = findViewById(R.id.root);
		rootLayout.setBackgroundResource(config.getLocationsBackground());
		refreshButton = findViewById(R.id.refresh_btn);
		refreshProgress = findViewById(R.id.refresh_progress);
		locationList = findViewById(R.id.locations);
		logoView = findViewById(R.id.logo);

		findViewById(R.id.header).setOnClickListener(new HeaderActionListener(this));
		findViewById(R.id.profile_btn).setOnClickListener(new ProfileClickListener(this));
		findViewById(R.id.add_thermostat_btn).setOnClickListener(new AddThermostatListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));

		receiverRegistry = new ReceiverRegistry(this);
		receiverRegistry.setReceiver(new LocationBroadcastReceiver(this));
		receiverRegistry.addAction("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
		receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");

		// Account-wide data fetched once the account is loaded: the target firmware version, the
		// brand logo and each location's weather (ThermostatView shows it).
		application.requestFirmwareVersion();
		application.requestBrandLogo();
		application.refreshWeather(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiverRegistry.register();
		refresh();
	}

	@Override
	protected void onPause() {
		receiverRegistry.unregister();
		super.onPause();
	}

	/**
	 * Redraws every location row and thermostat card from the cache. The refresh button comes
	 * back once the refresh that paused the cache has finished.
	 */
	void refresh() {
		if (!dataCache.isPaused) {
			refreshButton.setVisibility(View.VISIBLE);
			refreshProgress.setVisibility(View.GONE);
		}
		// The dealer logo BrandLogoTask stored, where the theme shows one.
		Bitmap logo = config.showLogo ? application.getServiceHelper().getContractorLogo() : null;
		logoView.setImageBitmap(logo);
		logoView.setVisibility(logo != null ? View.VISIBLE : View.GONE);

		locationList.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		List<Location> locations = dataCache.getLocations();
		Collections.sort(locations);
		for (Location location : locations) {
			View row = inflater.inflate(R.layout.location_row, locationList, false);
			LocationRowHolder holder = new LocationRowHolder(row);
			holder.setName(location.getName());

			List<Thermostat> thermostats = dataCache.getThermostatsForLocation(location.getId());
			if (thermostats.isEmpty()) {
				// A location without thermostats has nothing to set away.
				holder.hideAwayButton();
				holder.hideRadiusButton();
			} else {
				holder.bindAwayButton(this, location);
				holder.bindRadiusButton(this, location);
				showTip(row, holder, location);
			}
			locationList.addView(row);

			for (Thermostat thermostat : thermostats) {
				View card = inflater.inflate(R.layout.thermostat_card, locationList, false);
				new ThermostatCardBinder(this, card).bind(thermostat, dataCache.fahrenheit);
				card.setOnClickListener(new ThermostatRowClickListener(this, thermostat.getUUID()));
				locationList.addView(card);
			}
		}
	}

	/**
	 * One tip at a time, by the first radius button: the hint until a radius is set up, then the
	 * explanation; each is shown once.
	 */
	private void showTip(View row, LocationRowHolder holder, Location location) {
		if (tipRequested) {
			return;
		}
		AppPreferences prefs = application.getServiceHelper();
		boolean registered = GeofenceManager.isRegistered(getApplicationContext(), location.getId());
		if (!registered && !prefs.isAwayBotHinted()) {
			tipRequested = true;
			row.getViewTreeObserver().addOnGlobalLayoutListener(new TutorialLayoutListener(this, row, true, holder));
		} else if (registered && !prefs.isAwayBotExplained()) {
			tipRequested = true;
			row.getViewTreeObserver().addOnGlobalLayoutListener(new TutorialLayoutListener(this, row, false, holder));
		}
	}

	/**
	 * Starts the theme's add-thermostat flow. The home-network flows (rtcoa, txu) have no first
	 * screen: the profile opens offering the search of the home network (its dialog 404).
	 */
	void addThermostat(ProvisioningFlow flow) {
		Intent start = flow.createStartIntent();
		if (start == null) {
			start = new Intent(this, ProfileView.class).putExtra("addFromNetwork", true);
		}
		startActivityForResult(start, 0);
	}

	void dismissTip() {
		if (tipView != null) {
			rootLayout.removeView(tipView);
			tipView = null;
			tipRequested = false;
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

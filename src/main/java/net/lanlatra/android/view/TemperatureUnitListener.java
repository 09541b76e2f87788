package net.lanlatra.android.view;

import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class TemperatureUnitListener implements RadioGroup.OnCheckedChangeListener {
	final ProfileView profileView;

	TemperatureUnitListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onCheckedChanged(RadioGroup view, int id) {
		FlurryAgent.logEvent("Button pressed: Changed Temperature Units");
		// The checked button is read from the radio group rather than from the id argument, and
		// any button other than fRadio counts as Celsius.
		boolean isF = profileView.radioGroup.getCheckedRadioButtonId() == R.id.fRadio;
		profileView.dataCache.fahrenheit = isF;
		profileView.application.setTemperatureUnit(isF);

		// The same unit is also written into the app settings, using the value just stored in the
		// data cache.
		profileView.application.getServiceHelper().setFahrenheit(profileView.dataCache.fahrenheit);
	}
}

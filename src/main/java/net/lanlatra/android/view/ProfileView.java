package net.lanlatra.android.view;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.provisioning.ProvisioningFlow;

/**
 * The account screen, opened from the LocationView header: temperature unit, add a thermostat,
 * web pages, contractor, program offers and sign out (result 591).
 */
public class ProfileView extends AddDeviceSearchingActivity {
	static final String TAG = ProfileView.class.getSimpleName();

	RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_view);
		radioGroup = (RadioGroup) findViewById(R.id.unit_group);
		radioGroup.check(isCelsius() ? R.id.cRadio : R.id.fRadio);
		radioGroup.setOnCheckedChangeListener(new TemperatureUnitListener(this));

		findViewById(R.id.add_thermostat_btn).setOnClickListener(new AddThermostatClickListener(this));
		findViewById(R.id.find_contractor_btn).setOnClickListener(new FindContractorClickListener(this));
		findViewById(R.id.program_offers_btn).setOnClickListener(new ProgramOffersSettingsClickListener(this));
		findViewById(R.id.about_btn).setOnClickListener(new AboutClickListener(this));
		findViewById(R.id.privacy_btn).setOnClickListener(new PrivacyPolicyClickListener(this));
		findViewById(R.id.terms_btn).setOnClickListener(new TermsClickListener2(this));
		findViewById(R.id.support_btn).setOnClickListener(new SupportClickListener(this));
		findViewById(R.id.sign_out_btn).setOnClickListener(new SignOutClickListener(this));
	}

	boolean isCelsius() {
		return !dataCache.fahrenheit;
	}

	void addThermostat(ProvisioningFlow flow) {
		startActivityForResult(flow.createStartIntent(), 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

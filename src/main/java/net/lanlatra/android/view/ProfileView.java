package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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

	/**
	 * The unit choice of the dialog on screen: 401 opens with Fahrenheit checked, 402 with Celsius.
	 */
	RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_view);
		findViewById(R.id.error_view).setOnClickListener(new ProfileErrorListener(this));
		findViewById(R.id.unit_btn).setOnClickListener(new ModeToggleClickListener(this));
		findViewById(R.id.add_thermostat_btn).setOnClickListener(new AddThermostatClickListener(this));
		findViewById(R.id.find_contractor_btn).setOnClickListener(new FindContractorClickListener(this));
		findViewById(R.id.program_offers_btn).setOnClickListener(new ProgramOffersSettingsClickListener(this));
		findViewById(R.id.about_btn).setOnClickListener(new AboutClickListener(this));
		findViewById(R.id.privacy_btn).setOnClickListener(new PrivacyPolicyClickListener(this));
		findViewById(R.id.terms_btn).setOnClickListener(new ProfileTermsClickListener(this));
		findViewById(R.id.support_btn).setOnClickListener(new SupportClickListener(this));
		findViewById(R.id.sign_out_btn).setOnClickListener(new SignOutClickListener(this));
		// The home header's Add under a home-network flow (LocationView.addThermostat).
		if (savedInstanceState == null && getIntent().getBooleanExtra("addFromNetwork", false)) {
			showDialogWithId(404);
		}
	}

	boolean isCelsius() {
		return !dataCache.fahrenheit;
	}

	/**
	 * A flow with its own first screen starts there; the home-network flows (rtcoa, txu) have
	 * none and offer the search of the home network (dialog 404, AddFromNetworkListener).
	 */
	void addThermostat(ProvisioningFlow flow) {
		Intent start = flow.createStartIntent();
		if (start == null) {
			showDialogWithId(404);
			return;
		}
		startActivityForResult(start, 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 401 || id == 402) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Temperature Unit");
			builder.setView(getLayoutInflater().inflate(R.layout.profile_unit_dialog, null));
			builder.setPositiveButton("Done", null);
			return builder.create();
		} else if (id == 403) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.ERROR_TITLE);
			builder.setMessage(R.string.UNEXPECTED_ERROR);
			builder.setPositiveButton("OK", null);
			return builder.create();
		} else if (id == 404) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Add Thermostat");
			builder.setPositiveButton("Add from Network", new AddFromNetworkListener(this));
			builder.setNegativeButton("Cancel", null);
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * The unit choice is checked again each time the dialog opens, before the listener is set, so
	 * only the user's choice changes the unit. create() makes sure the dialog's views exist.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 401 || id == 402) {
			dialog.create();
			radioGroup = dialog.findViewById(R.id.unit_group);
			radioGroup.setOnCheckedChangeListener(null);
			radioGroup.check(id == 402 ? R.id.cRadio : R.id.fRadio);
			radioGroup.setOnCheckedChangeListener(new TemperatureUnitListener(this));
		}
	}
}

/*
 * Takes a phone number, runs ContractorLookupTask with it, and shows the result in the contractor
 * card, which starts hidden with saving disabled. A contractor saved earlier is looked up again
 * when the screen opens, with the task's flag false, while the find button passes true.
 * displayContractor fills the card from the contractor field, so that field must be set before it
 * is called. onContractorSaved closes the screen.
 */
package net.lanlatra.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Contractor;

/**
 * Looks up a contractor by phone number (ContractorLookupTask) and saves the one found.
 */
public class FindAContractorView extends BaseActivity {

	Contractor contractor;
	View contractorView;
	View noResultsView;
	View saveButton;

	private EditText phoneField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_contractor_view);

		phoneField = findViewById(R.id.phone_number);
		contractorView = findViewById(R.id.contractor);
		noResultsView = findViewById(R.id.no_results);
		saveButton = findViewById(R.id.save_btn);

		findViewById(R.id.find_btn).setOnClickListener(new FindClickListener(this));
		saveButton.setOnClickListener(new SaveContractorClickListener(this));

		// No result is shown and nothing can be saved until a lookup's outcome changes these
		// views.
		contractorView.setVisibility(View.GONE);
		noResultsView.setVisibility(View.GONE);
		saveButton.setEnabled(false);

		// The saved contractor is looked up again by its number; a miss shows no empty state.
		Contractor saved = application.getServiceHelper().getSavedContractor();
		if (saved != null) {
			phoneField.setText(saved.getPhoneNumber());
			new ContractorLookupTask(this, application, false).execute(new String[] {saved.getPhoneNumber()});
		}
	}

	void findContractor() {
		// The number is sent exactly as typed.
		new ContractorLookupTask(this, application, true).execute(new String[] {phoneField.getText().toString()});
	}

	void displayContractor() {
		((TextView) findViewById(R.id.contractor_name)).setText(contractor.getName());
		((TextView) findViewById(R.id.contractor_phone)).setText(contractor.getPhoneNumber());
		((TextView) findViewById(R.id.contractor_email)).setText(contractor.getEmailAddress());
		((TextView) findViewById(R.id.contractor_address)).setText(contractor.getStreetAddress() + "\n"
				+ contractor.getLocality() + ", " + contractor.getRegion() + " " + contractor.getPostalCode());
	}

	void onContractorSaved() {
		finish();
	}
}

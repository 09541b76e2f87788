/*
 * Puts the thermostat's current name in a text field, if the "uuid" extra is present and the data
 * cache has that thermostat. The save button or the field's editor action then hides the keyboard,
 * passes the typed name to the application for this uuid, and closes the screen with RESULT_OK.
 */
package net.lanlatra.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Thermostat;

/**
 * Renames the thermostat given by the "uuid" extra.
 */
public class RenameView extends BaseActivity {

	String uuid;
	EditText nameField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");
		// With no uuid, or a uuid the cache does not know, the field starts empty.
		Thermostat thermostat = (uuid != null) ? dataCache.getThermostat(uuid) : null;

		setContentView(R.layout.rename_view);
		nameField = findViewById(R.id.name);
		if (thermostat != null) {
			nameField.setText(thermostat.getName());
		}
		nameField.setOnEditorActionListener(new RenameEditorActionListener(this));
		findViewById(R.id.save_btn).setOnClickListener(new RenameClickListener(this));
	}

	static void rename(RenameView view, View v) {
		InputMethodManager imm = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		view.application.setThermostatName(view.uuid, view.nameField.getText().toString());
		// The result is set before finish() so the calling screen receives RESULT_OK.
		view.setResult(RESULT_OK);
		view.finish();
		view.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}

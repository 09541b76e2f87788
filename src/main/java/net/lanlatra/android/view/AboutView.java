package net.lanlatra.android.view;

import android.os.Bundle;

import com.luxproducts.deriva.thermostat.R;

/**
 * The About page opened from the profile.
 */
public class AboutView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
	}
}

package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class ProfileTermsClickListener implements View.OnClickListener {
	final ProfileView profileView;

	ProfileTermsClickListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(profileView, MercuryWebView.class);
		// The same "title" and "url" extras as the privacy screen are used, with the URL taken
		// from the theme config's termsUrl.
		intent.putExtra("title", profileView.getResources().getString(R.string.profile_terms_title));
		intent.putExtra("url", profileView.application.getThemeConfig().termsUrl);
		profileView.startActivityForResult(intent, 0);
		profileView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

}

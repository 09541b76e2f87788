package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class PrivacyPolicyClickListener implements View.OnClickListener {
	final ProfileView profileView;

	PrivacyPolicyClickListener(ProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(profileView, MercuryWebView.class);
		// The page opens in MercuryWebView with "title" and "url" extras, the same keys the terms
		// screen uses. The URL comes from the theme config's privacyUrl.
		intent.putExtra("title", profileView.getResources().getString(R.string.profile_privacy_policy_title));
		intent.putExtra("url", profileView.application.getThemeConfig().privacyUrl);
		profileView.startActivityForResult(intent, 0);
		profileView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

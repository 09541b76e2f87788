/*
 * Opens the radius help screen from the settings screen, for a result, with a slide-left
 * transition.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class HelpClickListener implements View.OnClickListener {

    final RadiusSettingsView settingsView;

    HelpClickListener(RadiusSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(settingsView, HelpView.class);
        settingsView.startActivityForResult(intent, 0);
        // The transition override follows startActivityForResult so that it applies to this
        // launch.
        settingsView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}

/*
 * Start screen of radius setup for one location. It shows a get-started button and a skip button
 * that is visible only when the extras set the skip flag to true. The icon is hidden in landscape
 * and shown in portrait, and an analytics event marks the start.
 */
package net.lanlatra.android.view.radius;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

public class SetupView extends AbstractRadiusSetupView {

    private Button getStartedButton;
    private ImageView iconView;
    private Button skipButton;

    private boolean showSkip;
    String locationId;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no location id, so the screen closes with no animation.
        if (extras == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        locationId = extras.getString("locationId");
        showSkip = extras.getBoolean("SHOW_SKIP_PARAM", false);

        setContentView(R.layout.radius_setup_view);

        getStartedButton = findViewById(R.id.get_started);
        getStartedButton.setOnClickListener(new SetupLocationClickListener(this));

        skipButton = findViewById(R.id.header_skip);
        skipButton.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        skipButton.setOnClickListener(new SetupDoneClickListener(this));

        iconView = findViewById(R.id.radius_icon);
        // Any other orientation value leaves the icon as the layout defines it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iconView.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iconView.setVisibility(View.VISIBLE);
        }

        FlurryAgent.logEvent("Started Radius Setup");
    }

    @Override
    protected void setBusy(boolean busy) {
        getStartedButton.setEnabled(busy);
    }
}

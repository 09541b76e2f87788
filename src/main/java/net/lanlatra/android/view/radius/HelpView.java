/*
 * Shows the radius help text with its %UNIT% placeholder replaced by mile or kilometer, following
 * the cached unit setting.
 */
package net.lanlatra.android.view.radius;

import android.os.Bundle;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

public class HelpView extends AbstractRadiusView {
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Without cached data the unit is unknown, so the method returns before any layout is set.
        if (dataCache == null) {
            return;
        }

        setContentView(R.layout.radius_help_view);

        TextView textView = findViewById(R.id.radius_help_how);
        String text = textView.getText().toString().replaceAll("%UNIT%", dataCache.miles ? "mile" : "kilometer");
        textView.setText(text);
    }
}

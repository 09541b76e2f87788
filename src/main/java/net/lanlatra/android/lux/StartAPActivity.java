/*
 * Tells the user how to put the device into access-point mode, using instructions taken as HTML
 * from the current theme's attributes. A Next button is wired to StartApClickListener to continue
 * the flow.
 */
package net.lanlatra.android.lux;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThemeAttributes;
import net.lanlatra.android.view.AddDeviceActivity;
import net.lanlatra.android.view.TextViewSpans;

public class StartAPActivity extends AddDeviceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain begin_connection_text, start_ap_mode and ap_mode_next, or
        // findViewById returns null and the calls after it throw.
        setContentView(R.layout.add_lux_device_start_ap_activity);

        TextView title = findViewById(R.id.begin_connection_text);
        TextViewSpans.applySpan(new StyleSpan(Typeface.BOLD), title, "Begin Connection");

        TextView info = findViewById(R.id.start_ap_mode);
        // The HTML comes from the current theme's attributes, read through getAppProvider, so
        // each theme supplies its own markup.
        ThemeAttributes attributes = new ThemeAttributes(getAppProvider(), getTheme());
        // fromHtml renders the markup as styled text in the view instead of showing the raw tags.
        info.setText(Html.fromHtml(attributes.startApModeHtml));

        Button nextButton = findViewById(R.id.ap_mode_next);
        nextButton.setOnClickListener(new StartApClickListener(this));
    }
}

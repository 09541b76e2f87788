/*
 * Fills a caller-supplied temperature TextView and icon ImageView from a Location's current
 * weather. updateWeather shows the prefixed, formatted temperature and looks up an icon drawable
 * by name. With no temperature it blanks the text and hides the icon; with no icon name it hides
 * only the icon.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Location;

/** Shows a location's current weather temperature and icon. **/
public class WeatherDisplay {
    private static final String TAG = WeatherDisplay.class.getSimpleName();

    private String prefix;
    private TextView tempView;
    private ImageView iconView;
    
    public WeatherDisplay(String prefix, TextView tempView, ImageView iconView) {
        this.prefix = prefix;
        
        this.tempView = tempView;
        this.iconView = iconView;
    }
    
    public void updateWeather(Context context, Location location, boolean metric) {
        Double currentTemp = location.getCurrentWeatherTemp();
        
        if (currentTemp != null) { 
            // The second argument is the negation of metric.
            String temp = ThermostatFormat.formatTemperature(currentTemp, !metric);
    
            tempView.setText(prefix+temp);
            
            String weatherIcon = location.getCurrentWeatherIcon();
            
            if (weatherIcon != null) {
                iconView.setVisibility(View.VISIBLE);
                
                // The resource name is the package name, then drawable/weather_, followed by the
                // icon name from the location.
                String drawable = context.getPackageName()+":drawable/weather_"+weatherIcon;
                int resource = context.getResources().getIdentifier(drawable, null, null);
                // getIdentifier returns 0 when no such resource exists; in that case, as after a
                // NotFoundException, the view stays visible with whatever image it had.
                if (resource > 0) {
                    try {
                        Drawable icon = context.getResources().getDrawable(resource);
                        iconView.setImageDrawable(icon);
                    } catch(Resources.NotFoundException nnfe) {
                        DebugLog.logWarning(TAG, "could not find weather icon for "+drawable);
                    }
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
        } else {
            tempView.setText("");
            iconView.setVisibility(View.GONE);
        }
    }
}

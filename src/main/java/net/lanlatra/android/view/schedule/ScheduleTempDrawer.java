/*
 * Edits one period's target temperature with up and down arrows, counting in whole Fahrenheit
 * degrees or Celsius halves. setPeriodAndValue loads a period's colours and base value and zeroes
 * the offset. The arrow listeners call increment or decrement, which move the offset one step and
 * stop once the sum reaches a limit. Every change goes through updateDisplay, which shows the sum,
 * reports it to the callback in Fahrenheit and shows the cost of the offset. The close button only
 * asks the callback to refresh.
 */
package net.lanlatra.android.view.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.widget.CostDifferenceView;
import net.lanlatra.android.widget.TemperatureView;

public class ScheduleTempDrawer extends RelativeLayout
{

    private static final String TAG = ScheduleTempDrawer.class.getSimpleName();
    private ImageView icon;
    private TextView label;
    private Period period;
    private TemperatureView temperature;
    private CostDifferenceView costView;
    private Button closeButton;
    private Button upButton;
    private Button downButton;
    private ImageView pointer;
    private boolean fahrenheit;
    /**
     * minValue, maxValue, step and baseValue all use the display unit chosen by fahrenheit, so
     * they are compared without any conversion.
     */
    private double minValue;
    private double maxValue;
    private double step;
    private double baseValue;
    /**
     * Change from baseValue made with the arrow buttons. It is zeroed each time a new period is
     * loaded and is passed to the cost view as the difference.
     */
    private double offset;
    SchedulePeriodCallback listener;
    private ThermostatMode mode;

    /**
     * min and max are the limits in Fahrenheit. When fahrenheit is false, they are converted to
     * Celsius halves and the step becomes 0.5 instead of 1.
     */
    public ScheduleTempDrawer(Context context, SchedulePeriodCallback listener, ThermostatMode mode, boolean fahrenheit, double min, double max)
    {
        super(context);
        this.listener = listener;
        this.mode = mode;
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_temp_drawer, this);
        icon = view.findViewById(R.id.period_icon);
        label = view.findViewById(R.id.period_label);
        temperature = view.findViewById(R.id.target_temp);
        costView = view.findViewById(R.id.cost_diff_view);
        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new TempDrawerCloseListener(this));
        // The arrows are looked up on this layout, not on the inflated view. inflate with this as
        // root returns this, so both lookups find the same children.
        upButton = findViewById(R.id.up_arrow);
        upButton.setOnClickListener(new TempDrawerUpListener(this));
        downButton = findViewById(R.id.down_arrow);
        downButton.setOnClickListener(new TempDrawerDownListener(this));
        pointer = view.findViewById(R.id.pointer);
        this.fahrenheit = fahrenheit;
        minValue = min;
        maxValue = max;
        step = 1.0D;
        if(!fahrenheit)
        {
            minValue = ThermostatFormat.fahrenheitToCelsiusHalf(min);
            maxValue = ThermostatFormat.fahrenheitToCelsiusHalf(max);
            step = 0.5D;
        }
        // Only HEAT selects the down arrow and marks the cost view as heating; every other mode
        // takes the cooling branch.
        if(mode == ThermostatMode.HEAT)
        {
            upButton.setSelected(false);
            downButton.setSelected(true);
            costView.setHeating(true);
            return;
        } else
        {
            upButton.setSelected(true);
            downButton.setSelected(false);
            costView.setHeating(false);
            return;
        }
    }

    /**
     * value arrives in Fahrenheit. Reloading the period that is already selected returns early, so
     * the new value is ignored and the current offset survives.
     */
    public void setPeriodAndValue(Period newPeriod, double value)
    {
        if(newPeriod == period)
        {
            DebugLog.logDebug(TAG, "period already selected: " + newPeriod);
            return;
        }
        period = newPeriod;
        boolean heatMode = mode == ThermostatMode.HEAT;
        label.setText(listener.formatPeriod(period));
        // A period outside the four cases keeps the previous period's icon and colours, although
        // the label text still changes.
        switch(period)
        {
        case MORNING:
            icon.setImageDrawable(getResources().getDrawable(heatMode ? R.drawable.ic_heat_morning : R.drawable.ic_cool_morning));
            label.setTextColor(getResources().getColor(heatMode ? R.color.heat_morning_label : R.color.cool_morning_label));
            temperature.setColor(getResources().getColor(heatMode ? R.color.heat_morning_label : R.color.cool_morning_label));
            break;
        case DAY:
            icon.setImageDrawable(getResources().getDrawable(heatMode ? R.drawable.ic_heat_day : R.drawable.ic_cool_day));
            label.setTextColor(getResources().getColor(heatMode ? R.color.heat_day_label : R.color.cool_day_label));
            temperature.setColor(getResources().getColor(heatMode ? R.color.heat_day_label : R.color.cool_day_label));
            break;
        case EVENING:
            icon.setImageDrawable(getResources().getDrawable(heatMode ? R.drawable.ic_heat_evening : R.drawable.ic_cool_evening));
            label.setTextColor(getResources().getColor(heatMode ? R.color.heat_evening_label : R.color.cool_evening_label));
            temperature.setColor(getResources().getColor(heatMode ? R.color.heat_evening_label : R.color.cool_evening_label));
            break;
        case NIGHT:
            icon.setImageDrawable(getResources().getDrawable(heatMode ? R.drawable.ic_heat_night : R.drawable.ic_cool_night));
            label.setTextColor(getResources().getColor(heatMode ? R.color.heat_night_label : R.color.cool_night_label));
            temperature.setColor(getResources().getColor(heatMode ? R.color.heat_night_label : R.color.cool_night_label));
            break;
        default:
            break;
        }
        if(fahrenheit)
            baseValue = value;
        else
            baseValue = ThermostatFormat.fahrenheitToCelsiusHalf(value);
        // updateDisplay reports the base value to the callback and makes the cost view visible, so
        // the cost view is hidden again afterwards. A newly loaded period shows no cost difference
        // until an arrow is pressed.
        offset = 0.0D;
        updateDisplay();
        costView.setVisibility(View.GONE);
    }

    /**
     * The limit is checked before stepping. In Celsius with max 30.0 and base 29.0, presses give
     * 29.5, then 30.0, then stop; a value already above the limit never moves up.
     */
    final void increment()
    {
        if(baseValue + offset >= maxValue)
        {
            return;
        } else
        {
            offset = offset + step;
            updateDisplay();
            return;
        }
    }

    /**
     * Mirrors increment: in Fahrenheit with min 50 and a value of 51, one press gives 50 and
     * further presses do nothing.
     */
    final void decrement()
    {
        if(baseValue + offset <= minValue)
        {
            return;
        } else
        {
            offset = offset - step;
            updateDisplay();
            return;
        }
    }

    /**
     * The listener always receives Fahrenheit. When fahrenheit is false, the Celsius value is
     * converted back with celsiusToFahrenheitHalf before it is reported.
     */
    private void updateDisplay()
    {
        double value = baseValue + offset;
        temperature.setTemperatureText(Double.valueOf(value), fahrenheit, false);
        double fahrenheitValue;
        if(!fahrenheit)
            fahrenheitValue = ThermostatFormat.celsiusToFahrenheitHalf(value);
        else
            fahrenheitValue = value;
        listener.setPeriodValue(fahrenheitValue, period);
        costView.setVisibility(View.VISIBLE);
        // The raw offset goes to the cost view in the display unit, together with the flag that
        // says which unit that is.
        costView.setCostDifference(offset, fahrenheit);
    }

    public ImageView getPointer()
    {
        return pointer;
    }
}

/*
 * Compound view that shows a temperature as a whole part, a decimal part and a degree mark in
 * three text views inflated from a layout. Colour, text sizes and an optional emboss effect are
 * read once from styled XML attributes in the constructor, and setColor can change the colour
 * later. Each temperature is split by ThermostatFormat, and its parts are written to the whole and
 * decimal views.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.EmbossMaskFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

public class TemperatureView extends RelativeLayout {
  private TextView tempView, decimalView, degreeView;

  public TemperatureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.temperature_view, this);

    tempView = view.findViewById(R.id.temp);
    decimalView = view.findViewById(R.id.decimal);
    degreeView = view.findViewById(R.id.degree);

    TypedArray a = context.obtainStyledAttributes(attrs, net.lanlatra.android.ResourceIds.styleableAttrs);
    // Indexes follow the styleable array: 0 is the colour (dark grey by default), 1 the decimal
    // size, 2 the shadow flag and 3 the whole-number size.
    int color = a.getColor(0, context.getResources().getColor(R.color.dark_grey));
    tempView.setTextColor(color);
    decimalView.setTextColor(color);
    degreeView.setTextColor(color);

    // Sizes default to 50 and 25 pixels, and the degree mark shares the whole-number size.
    float tempSize = a.getDimension(3, 50);
    float decimalSize = a.getDimension(1, 25);
    tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempSize);
    decimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, decimalSize);
    degreeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempSize);

    boolean shadow = a.getBoolean(2, false);
    if(shadow) {
      float[] mLight = {0, -4, 1};
      EmbossMaskFilter emf = new EmbossMaskFilter(mLight, 0.66f, 15, 2);
      tempView.getPaint().setMaskFilter(emf);
      decimalView.getPaint().setMaskFilter(emf);
      degreeView.getPaint().setMaskFilter(emf);
    }
    // The TypedArray goes back to the system here and must not be read afterwards.
    a.recycle();
  }

    public void setColor(int color) {
        tempView.setTextColor(color);
        decimalView.setTextColor(color);
        degreeView.setTextColor(color);
    }

  /**
   * The temperature is in Fahrenheit and is converted when Celsius is shown.
   */
  public void setTemperature(Double temp, boolean useFahrenheit) {
    // Always asks for conversion by passing true for fahrenheitToCelsius.
    setTemperatureText(temp, useFahrenheit, true);
  }

  public void setTemperatureText(Double temperature, boolean useFahrenheit, boolean fahrenheitToCelsius) {
    if(tempView != null) {
        String[] values = net.lanlatra.android.ThermostatFormat.splitTemperatureParts(temperature, useFahrenheit, fahrenheitToCelsius);
        tempView.setText(values[0]);
        // With no decimal part, the decimal view keeps whatever text it showed before.
        if(values[1] != null) {
          decimalView.setText("." + values[1]);
        }
    } else {
      degreeView.setVisibility(View.GONE);
    }
  }
}

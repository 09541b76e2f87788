package net.lanlatra.android.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Writes a percentage as prefix + rounded value + "%".
 */
public class PercentTextBinder {
  private static final String TAG = PercentTextBinder.class.getSimpleName();
  private String prefix;
  private TextView valueView;

  public PercentTextBinder(String prefix, TextView valueView) {
    this.prefix = prefix;
    this.valueView = valueView;
  }

  public void setValue(Double value) {
    if(value != null) {
      // Math.round rounds half up, for example 42.5 becomes "43%" and -2.5 becomes "-2%".
      valueView.setText(prefix + (int) Math.round(value)  + "%");
      valueView.setVisibility(View.VISIBLE);
    } else {
      // A null value hides the view and does not change its text; a later value shows it again.
      valueView.setVisibility(View.GONE);
    }    
  }
}

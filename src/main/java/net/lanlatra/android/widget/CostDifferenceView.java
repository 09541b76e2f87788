/*
 * Compound view that shows how a temperature change affects heating or cooling costs, using an
 * icon, the signed change and a sentence giving a percentage range. The direction comes from
 * setHeating, so it must be set before setCostDifference: a raise costs more when heating, a drop
 * costs more when cooling. The signed text and both percentage bounds come from ThermostatFormat
 * helpers using the given unit.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

public class CostDifferenceView extends RelativeLayout {
  private ImageView costIcon;
  private TextView changeText, changeLabel, percentText;
  /**
   * Defaults to false, so until setHeating(true) is called every change is treated as a cooling
   * change.
   */
  private boolean heating;

  public CostDifferenceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.cost_difference_view, this);

    costIcon = view.findViewById(R.id.cost_icon);
    changeText = view.findViewById(R.id.change);
    changeLabel = view.findViewById(R.id.change_label);
    percentText = view.findViewById(R.id.percent);
  }

  public void setHeating(boolean heating) {
    this.heating = heating;
  }

  public void setCostDifference(double costDifference, boolean useFahrenheit) {
    int fromPercent = net.lanlatra.android.ThermostatFormat.scaleLow(costDifference, useFahrenheit);
    int toPercent = net.lanlatra.android.ThermostatFormat.scaleHigh(costDifference, useFahrenheit);

    String costChangeStr = net.lanlatra.android.ThermostatFormat.formatSignedTemperature(costDifference, useFahrenheit);
    changeText.setText(costChangeStr);

      // For no change, the icon is hidden with INVISIBLE, so it still takes its space in the
      // layout, and the percentage sentence is cleared.
      if (costDifference == 0) {
          costIcon.setImageResource(R.drawable.ic_costs_up);
          costIcon.setVisibility(INVISIBLE);
          changeText.setTextColor(getResources().getColor(R.color.medium_grey));
          changeLabel.setTextColor(getResources().getColor(R.color.medium_grey));
          percentText.setText("");
      }
      else if ((costDifference > 0 && heating) || (costDifference < 0 && !heating)) {

      // Cost goes up, e.g. +2 while heating or -2 while cooling; every text stays grey.
      costIcon.setVisibility(VISIBLE);
      costIcon.setImageResource(R.drawable.ic_costs_up);
      changeText.setTextColor(getResources().getColor(R.color.medium_grey));
      changeLabel.setTextColor(getResources().getColor(R.color.medium_grey));

      percentText.setTextColor(getResources().getColor(R.color.medium_grey));
      percentText.setText("increases " + (heating ? "heating" : "cooling") + " costs " + fromPercent + "% to " + toPercent + "%");
    } else {
      // Cost goes down, e.g. -2 while heating or +2 while cooling; the texts turn green.
      costIcon.setVisibility(VISIBLE);
      costIcon.setImageResource(R.drawable.ic_costs_down);

      changeText.setTextColor(getResources().getColor(R.color.efficient_green));
      changeLabel.setTextColor(getResources().getColor(R.color.efficient_green));

      // Clamp the displayed percentages.
      if(toPercent > 100) toPercent = 100;
      // Only this branch caps the bounds: fromPercent at 75 here and toPercent at 100 above, so 80
      // and 120 show as 75% to 100%.
      if(fromPercent > 75) fromPercent = 75;
      percentText.setTextColor(getResources().getColor(R.color.efficient_green));
      percentText.setText("decreases " + (heating ? "heating" : "cooling") + " costs " + fromPercent + "% to " + toPercent + "%");
    }
  }
}

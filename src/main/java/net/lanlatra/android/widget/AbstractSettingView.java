package net.lanlatra.android.widget;

import android.content.Context;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatStatus;

/**
 * Base for setting views that holds the window location, the setting and the level each one is
 * built for.
 */
public abstract class AbstractSettingView extends ShadowLinearLayout {
  public static final String TAG = AbstractSettingView.class.getSimpleName();
  protected int level;
  protected int offset = 0;
  protected int value;
  protected int margin;
  protected Context context;
  protected int windowLocation;
  protected int popupWidth;
  protected ThermostatStatus.Setting setting;

  public AbstractSettingView(Context context, int windowLocation, ThermostatStatus.Setting setting, int level) {
    super(context);
    this.context = context;
    this.windowLocation = windowLocation;
    this.setting = setting;
    this.level = level;

    margin = (int)context.getResources().getDimension(R.dimen.margin);
    // The popup spans the width of the screen.
    popupWidth = context.getResources().getDisplayMetrics().widthPixels;

    // Needed so onDraw is called for this layout; ViewGroups skip drawing by default.
    setWillNotDraw(false);
    setDrawingCacheEnabled(true);
  }

  public int getValue() {
    return value;
  }

  public ThermostatStatus.Setting getSetting() {
    return setting;
  }
}

/*
 * Builds the option row for one thermostat setting: MODE, FAN or HOLD. The constructor counts the
 * options, sizes every button from that count and the popup width, and adds one PopupButton per
 * supported option in a fixed order, with the current option selected. It then inserts dividers
 * between the buttons and pads for the shadow. Each button gets a small click handler that holds
 * this popup and calls its listener field when clicked. The add methods also set the inherited
 * value field to the middle of a chosen button and, in windowLocation 1, set offset to that
 * pointer button's height.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.HoldMode;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus;

public class ThermostatControlPopup extends AbstractSettingView {
    public static final String TAG = ThermostatControlPopup.class.getSimpleName();

    private Thermostat thermostat;
    /**
     * Package-private so the click-handler classes can read it on every click; it is assigned
     * before any button is built.
     */
    ControlListener listener;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Number of buttons the setting will show; stays 0 for a setting that none of the switch cases
     * match.
     */
    private int optionCount;

    public ThermostatControlPopup(Context context, int windowLocation, ThermostatStatus.Setting setting,
            Thermostat thermostat, ControlListener listener, int target,
            int top) {
        super(context, windowLocation, setting, target);

        this.thermostat = thermostat;
        this.listener = listener;

        switch (setting) {
        case MODE:
            optionCount = thermostat.getSupportedThermostatModeCount();
            break;
        case FAN:
            optionCount = thermostat.getSupportedFanModeCount();
            break;
        case HOLD:
            optionCount = 2;
            break;
        }
        
        // The width is divided by at least four slots, so fewer options never widen a button and a
        // zero count cannot divide by zero.
        int minButtons = 4;
        setOrientation(LinearLayout.HORIZONTAL);
        
        // horizontal button arrangement
        if (windowLocation == 1) {
            // E.g. popupWidth 400 and margin 20: two options give 360/4 = 90 px buttons, five give
            // 360/5 = 72.
            buttonWidth = ((popupWidth-margin*2)/(optionCount > minButtons ? optionCount : minButtons));
            buttonHeight = (int) getResources().getDimension(R.dimen.popup_button_height);
        } else {
            // Outside windowLocation 1 the right pointer drawable's width is also taken from the
            // row before it is split.
            Drawable right = getResources().getDrawable(R.drawable.pointer_right_normal);
            buttonWidth = ((popupWidth-margin*2-right.getIntrinsicWidth())/(optionCount > minButtons ? optionCount : minButtons));
            // The height comes from the caller's top value less the landscape margin above and
            // below.
            buttonHeight = top - (int) context.getResources().getDimension(R.dimen.popup_button_landscape_margin)*2;
        }
        
        // Button order here fixes the child indexes that addDividers and the value positions rely
        // on.
        switch (setting) {
        case MODE:
            addModeButtons();
            break;
        case FAN:
            addFanButtons();
            break;
        case HOLD:
            addHoldButtons();
            break;
        }

        // Must run after the buttons exist, since it counts the children to place dividers.
        addDividers();
        setClickable(true);
        
        setPadding(0, 0, shadowRadius, shadowRadius+offset);
    }
    
    /**
     * Adds mode buttons in the order heat, cool, auto, emergency heat, off, each only when
     * supported. In windowLocation 1 the pointer goes on heat, or on cool when heat is
     * unsupported; in windowLocation 2 it goes on off.
     */
    private void addModeButtons() {
        int horizontalPointerOffset = 0;
        
        // If we support HEAT, show the Heat button
        if (thermostat.isSupportedThermostatMode(ThermostatMode.HEAT)) {
            boolean pointer = false;
            if (windowLocation == 1)
                pointer = true;
            PopupButton heat = null;

            if (pointer) {
                if (optionCount == 4) {
                    // Only the heat pointer is nudged: by a third of margin for four options, by a
                    // full margin for five, and not at all otherwise.
                    horizontalPointerOffset = margin/3;
                } else if (optionCount == 5) {
                    horizontalPointerOffset = margin;
                }
            }

            heat = new PopupButton(context, windowLocation, ThermostatMode.HEAT.getLabel().toUpperCase(), buttonWidth,
                    buttonHeight, PopupButtonStyle.HEATING_RED, pointer, horizontalPointerOffset);

            heat.setOnClickListener(new HeatModeClickListener(this));
            if (thermostat.getThermostatMode() == ThermostatMode.HEAT) {
                heat.setSelected(true);
            }

            addView(heat);

            if (pointer) {
                // offset takes the pointer button's height; in windowLocation 2 this method never
                // sets offset.
                offset = heat.getPointerHeight();
            }
        }

        // If we support COOL, show the Cool button
        if (thermostat.isSupportedThermostatMode(ThermostatMode.COOL)) {
            boolean pointer = false;

            if (windowLocation == 1) {
                // make pointer if COOL is the 1st active mode
                if (!thermostat.isSupportedThermostatMode(ThermostatMode.HEAT)) {
                    pointer = true;
                }
            }

            PopupButton cool = new PopupButton(context, windowLocation, ThermostatMode.COOL.getLabel().toUpperCase(),
                    buttonWidth, buttonHeight, PopupButtonStyle.COOLING_BLUE, pointer);
            cool.setOnClickListener(new CoolModeClickListener(this));
            if (thermostat.getThermostatMode() == ThermostatMode.COOL) {
                cool.setSelected(true);
            }

            addView(cool);

            if (pointer) {
                offset = cool.getPointerHeight();
            }
        }

        // If we support AUTO or the server runs auto, show the Auto button
        if (thermostat.isSupportedThermostatMode(ThermostatMode.AUTO) || thermostat.requiresServerAuto()) {
            // Auto is also shown when requiresServerAuto() returns true, even if AUTO is not a
            // supported mode.
            boolean pointer = false;
            PopupButton auto = new PopupButton(context, windowLocation, ThermostatMode.AUTO.getLabel().toUpperCase(),
                    buttonWidth, buttonHeight, PopupButtonStyle.ON_TEAL, pointer);
            auto.setOnClickListener(new AutoModeClickListener(this));
            if (thermostat.getThermostatMode() == ThermostatMode.AUTO) {
                auto.setSelected(true);
            }

            addView(auto);
        }
        
        // If we support EMERGENCY_HEAT, show the Emergency Heat button
        if (thermostat.isSupportedThermostatMode(ThermostatMode.EMERGENCY_HEAT)) {
            boolean pointer = false;
            PopupButton aux = new PopupButton(context, windowLocation, ThermostatMode.EMERGENCY_HEAT.getLabel().toUpperCase(),
                    buttonWidth, buttonHeight, PopupButtonStyle.HEATING_RED, pointer);
            aux.setOnClickListener(new EmergencyHeatClickListener(this));
            if (thermostat.getThermostatMode() == ThermostatMode.EMERGENCY_HEAT) {
                aux.setSelected(true);
            }

            addView(aux);
        }

        // If we support OFF, show the Off button; it carries the pointer in the bottom window
        if (thermostat.isSupportedThermostatMode(ThermostatMode.OFF)) {
            boolean pointer = false;
            if (windowLocation == 2)
                pointer = true;
            PopupButton off = new PopupButton(context, windowLocation, ThermostatMode.OFF.getLabel().toUpperCase(),
                    buttonWidth, buttonHeight, PopupButtonStyle.OFF_GREY, pointer);
            off.setOnClickListener(new OffModeClickListener(this));
            if (thermostat.getThermostatMode() == ThermostatMode.OFF) {
                off.setSelected(true);
            }

            addView(off);
        }

        // Points at the middle of the first button plus any heat nudge; e.g. buttonWidth 90,
        // margin 12 and four options give 45 + 4 = 49.
        value = buttonWidth / 2 + horizontalPointerOffset;
    }

    /**
     * Adds auto, on and circulate fan buttons when supported. In windowLocation 1 the pointer goes
     * on auto when there are two options and on the ON button otherwise. In windowLocation 2 it
     * goes on the ON button when there are two options, and on circulate.
     */
    private void addFanButtons() {
        if (thermostat.isSupportedFanMode(FanMode.AUTO)) {
            boolean pointer = false;
            if (optionCount == 2 && windowLocation == 1)
                pointer = true;
            PopupButton auto = new PopupButton(context, windowLocation, thermostat.getFanModeDescription(FanMode.AUTO)
                    .toUpperCase(), buttonWidth, buttonHeight, PopupButtonStyle.ON_TEAL, pointer);
            auto.setOnClickListener(new AutoFanClickListener(this));
            if (thermostat.getFanMode() == FanMode.AUTO) {
                auto.setSelected(true);
            }
            addView(auto);
            
            if (pointer) {
                offset = auto.getPointerHeight();
            }
        }

        if (thermostat.isSupportedFanMode(FanMode.ON)) {
            boolean pointer = false;
            if ((optionCount != 2 && windowLocation == 1) ||
                    ((optionCount == 2 && windowLocation == 2)))
                pointer = true;
            PopupButton on = new PopupButton(context, windowLocation, thermostat.getFanModeDescription(FanMode.ON)
                    .toUpperCase(), buttonWidth, buttonHeight, PopupButtonStyle.ON_TEAL, pointer);
            on.setOnClickListener(new OnFanClickListener(this));
            if (thermostat.getFanMode() == FanMode.ON) {
                on.setSelected(true);
            }
            addView(on);

            // offset follows the ON pointer only in windowLocation 1.
            if (pointer && windowLocation == 1) {
                offset = on.getPointerHeight();
            }
        }

        if (thermostat.isSupportedFanMode(FanMode.CIRCULATE)) {
            boolean pointer = false;
            if (windowLocation == 2) {
                pointer = true;
            }
            // Circulate is one and a half buttons wide, e.g. 135 px when buttonWidth is 90.
            PopupButton circulate = new PopupButton(context, windowLocation, thermostat
                    .getFanModeDescription(FanMode.CIRCULATE).toUpperCase(), (int) (buttonWidth * 1.5),
                    buttonHeight, PopupButtonStyle.ON_TEAL, pointer);
            circulate.setOnClickListener(new CirculateFanClickListener(this));
            if (thermostat.getFanMode() == FanMode.CIRCULATE) {
                circulate.setSelected(true);
            }
            addView(circulate);
        }

        // With two options value points at the middle of the first button; otherwise it points at
        // 1.5 button widths, the middle of the second, e.g. 45 or 135 for width 90. Divider widths
        // are not counted.
        value = optionCount == 2 ? buttonWidth/2 : (int) (buttonWidth * 1.5);
    }

    /**
     * Adds fixed ON and OFF hold buttons; only OFF carries a pointer.
     */
    private void addHoldButtons() {
        boolean pointer = false;

        PopupButton hold = new PopupButton(context, windowLocation, "ON", buttonWidth, buttonHeight,
                PopupButtonStyle.ON_TEAL, pointer);
        hold.setOnClickListener(new HoldOnClickListener(this));
        addView(hold);

        pointer = true;
        PopupButton schedule = new PopupButton(context, windowLocation, "OFF", buttonWidth, buttonHeight,
                PopupButtonStyle.OFF_GREY, pointer);
        schedule.setOnClickListener(new HoldOffClickListener(this));
        addView(schedule);

        // Only PERMANENT_HOLD selects ON; any other hold mode, including null, selects OFF.
        if (thermostat.getHoldMode() == HoldMode.PERMANENT_HOLD) {
            hold.setSelected(true);
        } else {
            schedule.setSelected(true);
        }
        
        if (windowLocation == 1) {
            offset = schedule.getPointerHeight();
        }

        // 1.5 button widths is the middle of the second button, OFF, which holds the pointer.
        value = (int) (buttonWidth * 1.5);
    }

    /**
     * Puts a divider between every neighbouring pair of children, so n buttons get n - 1 dividers,
     * and zero or one button gets none.
     */
    private void addDividers() {
        int children = getChildCount();
        // insert a divider between each pair of buttons
        for (int child = 1; child < children * 2 - 1; child += 2) {
            // Each insert shifts later children right, so indexes 1, 3, 5 land between buttons;
            // e.g. with three buttons, inserting at 1 gives B,D,B,B and inserting at 3 gives
            // B,D,B,D,B.
            RelativeLayout v = new RelativeLayout(context);
            // Dividers are as tall as the buttons and as wide as the divider dimension.
            v.setLayoutParams(new RelativeLayout.LayoutParams((int) context.getResources().getDimension(
                    R.dimen.popup_divider_width), buttonHeight));
            int color = context.getResources().getColor(R.color.popup_divider_line);
            v.setBackgroundColor(color);
            addView(v, child);
        }
    }
}

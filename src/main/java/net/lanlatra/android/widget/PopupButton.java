/*
 * Builds a clickable button in code: a bold, centred label with style-specific text colours and
 * background, optionally followed by a pointer image. Orientation sets the layout direction and,
 * for the teal and grey styles, the pointer direction. The red and blue styles use a downward
 * pointer in either orientation. The label and the pointer copy the button's state, so their
 * state-list drawables follow presses on the button.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

public class PopupButton extends LinearLayout {
  public static final String TAG = PopupButton.class.getSimpleName();
  /**
   * Stays 0 unless a pointer is shown in a vertical layout.
   */
  private int pointerHeight;

  public PopupButton(Context context, int orientation, String labelText, int buttonWidth, int buttonHeight,
                     PopupButtonStyle style, boolean showPointer) {
    // Delegates with a pointer margin of 0.
    this(context, orientation, labelText, buttonWidth, buttonHeight, style, showPointer, 0);
  }

  public PopupButton(Context context, int orientation, String labelText, int buttonWidth, int buttonHeight,
                     PopupButtonStyle style, boolean showPointer, int pointerMargin) {
    super(context);
    ColorStateList textColors;
    Drawable background;
    Drawable pointer = null;

    // Any orientation value other than VERTICAL is treated as horizontal.
    if(orientation == LinearLayout.VERTICAL) {
      setOrientation(VERTICAL);
      setGravity(Gravity.CENTER_HORIZONTAL);
    } else {
      setOrientation(HORIZONTAL);
      setGravity(Gravity.CENTER_VERTICAL);
    }
    setClickable(true);

    switch (style) {
      case ON_TEAL:
        textColors = getResources().getColorStateList(R.drawable.popup_button_label_on_teal);
        background = getResources().getDrawable(R.drawable.popup_button_background_on_teal);
        if(orientation == LinearLayout.VERTICAL) {
          pointer = getResources().getDrawable(R.drawable.popup_pointer_down_on_teal);
        } else {
          pointer = getResources().getDrawable(R.drawable.popup_pointer_right_on_teal);
        }
        break;
      case HEATING_RED:
        textColors = getResources().getColorStateList(R.drawable.popup_button_label_heating_red);
        background = getResources().getDrawable(R.drawable.popup_button_background_heating_red);
        pointer = getResources().getDrawable(R.drawable.popup_pointer_down_heating_red);
        break;
      case COOLING_BLUE:
        textColors = getResources().getColorStateList(R.drawable.popup_button_label_cooling_blue);
        background = getResources().getDrawable(R.drawable.popup_button_background_cooling_blue);
        pointer = getResources().getDrawable(R.drawable.popup_pointer_down_cooling_blue);
        break;
      case OFF_GREY:
      // OFF_GREY shares its branch with default, and a null style throws a NullPointerException at
      // the switch.
      default:
        textColors = getResources().getColorStateList(R.drawable.popup_button_label_off_grey);
        background = getResources().getDrawable(R.drawable.popup_button_background_off_grey);
        if(orientation == LinearLayout.VERTICAL) {
          pointer = getResources().getDrawable(R.drawable.popup_pointer_down_off_grey);
        } else {
          pointer = getResources().getDrawable(R.drawable.popup_pointer_right_off_grey);
        }
        break;
    }

    TextView label = new TextView(context);
    // The button, not the label, is clickable, so copying the parent's state is what lets the
    // label's colour and background state lists react to presses.
    label.setDuplicateParentStateEnabled(true);

    label.setText(labelText);
    // The dimension is already in pixels and is truncated to int, so the size is set in PX units
    // to avoid scaling it a second time.
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.popup_button_text));
    label.setTypeface(null, Typeface.BOLD);
    label.setShadowLayer(1, 0, 1, getResources().getColor(R.color.white));
    label.setGravity(Gravity.CENTER);
    label.setTextColor(textColors);
    label.setBackgroundDrawable(background);

    // The label takes exactly the width and height passed in, in pixels.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    addView(label, layoutParams);

    if (showPointer) {
      ImageView pointerView = new ImageView(context);
      pointerView.setBackgroundDrawable(pointer);
      pointerView.setDuplicateParentStateEnabled(true);
      // WRAP_CONTENT keeps the pointer at its drawable's size. The margin only offsets its left
      // edge.
      LinearLayout.LayoutParams pointerLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      pointerLayout.setMargins(pointerMargin, 0, 0, 0);

      addView(pointerView, pointerLayout);
      if (orientation == LinearLayout.VERTICAL) {
        // Only vertical buttons record this, with the pointer placed below the label; horizontal
        // buttons keep 0.
        pointerHeight = pointer.getIntrinsicHeight();
      }
    }
  }

  public int getPointerHeight() {
    return pointerHeight;
  }

  /**
   * This XML constructor adds no label or pointer, so such a button stays empty and
   * getPointerHeight returns 0.
   */
  public PopupButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

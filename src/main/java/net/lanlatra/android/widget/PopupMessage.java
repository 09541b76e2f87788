/*
 * Builds a message popup: a coloured text field holding the label, followed by a pointer image
 * unless the setting is TARGET. For windowLocation 1 the children stack vertically, and the
 * pointer is shifted along the track to positionOnTrack, which also sets the inherited value and
 * offset fields. For any other location the pointer sits to the right of the text, and the text is
 * narrowed to make room for it.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatStatus;

public class PopupMessage extends AbstractSettingView {
    public static final String TAG = PopupMessage.class.getSimpleName();

    private String label;

    public PopupMessage(Context context, int windowLocation, ThermostatStatus.Setting setting, int target,
            int positionOnTrack, String label) {
        super(context, windowLocation, setting, target);
        this.label = label;
        
        Drawable pointer = null;
        int pointerLeft = 0;
        int w = popupWidth - margin*2;

        if (setting == ThermostatStatus.Setting.TARGET) {
            // no pointer for the target setting
        } else if (windowLocation == 1) {
            // vertical arrangement: message above a downward pointer
            setOrientation(VERTICAL);  

            pointer = getResources().getDrawable(R.drawable.pointer_down_message);
            // Left margin that centres the pointer on positionOnTrack; e.g. positionOnTrack 200,
            // margin 10 and a pointer 30 wide give 175, so value becomes 190, which is
            // positionOnTrack minus margin.
            pointerLeft = positionOnTrack-margin-pointer.getIntrinsicWidth()/2;
            value = pointerLeft + pointer.getIntrinsicWidth()/2;
            // offset records the pointer height and is added to the bottom padding at the end of
            // the constructor.
            offset = pointer.getIntrinsicHeight();
        } else {
            // horizontal arrangement: message beside a right pointer
            setOrientation(HORIZONTAL);  

            pointer = getResources().getDrawable(R.drawable.pointer_right_message);
            // Subtracting the pointer width keeps text plus pointer within popupWidth minus both
            // margins.
            w -= pointer.getIntrinsicWidth();

            setGravity(Gravity.CENTER_VERTICAL);      
        }
        
        // add message field
        TextView tv = new TextView(context);
        tv.setText(label);
        int textSize = (int) context.getResources().getDimension(R.dimen.popup_button_text);
        // getDimension already returns pixels, so the size is applied in px units rather than
        // being scaled again as sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(margin, margin, margin, margin);
        tv.setBackgroundColor(getResources().getColor(R.color.medium_grey));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
        addView(tv, lp);

        if (setting != ThermostatStatus.Setting.TARGET) {
            // add pointer image after the message field
            ImageView pointerView = new ImageView(context);
            pointerView.setBackgroundDrawable(pointer);
            pointerView.setDuplicateParentStateEnabled(true);
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // In the vertical case this left margin slides the pointer under positionOnTrack;
            // elsewhere it is 0.
            pp.setMargins(pointerLeft, 0, 0, 0);
            addView(pointerView, pp);
        }
        
        // Right and bottom padding leave room for the shadow; the bottom also grows by offset,
        // which only the vertical branch sets here.
        setPadding(0, 0, shadowRadius, shadowRadius+offset);
    }   
    
    public String getLabel() {
        return label;
    }
}

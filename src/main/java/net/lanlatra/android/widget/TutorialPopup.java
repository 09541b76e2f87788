/*
 * Builds a tutorial callout: a white text box with a pointer arrow on its left, on its right or
 * above it. The shorter constructors chain down to the full one, which adds the pointer and text
 * in side order, measures the layout with the wh and hh measure specs, then places the arrow. A
 * signed pointerPosition moves the arrow along its edge, from the top or left when positive and
 * from the bottom or right when negative. The two getters turn the resulting margins back into the
 * arrow's position within the popup.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

public class TutorialPopup extends ShadowLinearLayout {
    public static final String TAG = TutorialPopup.class.getSimpleName();

    private ImageView pointer;
    private PointerSide pointerSide;
    /**
     * Field initialisers run after super(context), so the resources are available here.
     */
    private int width = (int) getResources().getDimension(R.dimen.tutorial_width_default);

    public TutorialPopup(Context context, String text, PointerSide pointerSide, int wh, int hh) {
        // A pointerPosition of 0 falls into the centred branch of positionPointer.
        this(context, text, pointerSide, wh, hh, 0);
    }
    
    public TutorialPopup(Context context, String text, PointerSide pointerSide, int wh, int hh, int pointerPosition) {
        // A widthScale of 1.0 keeps the default text width.
        this(context, text, pointerSide, wh, hh, pointerPosition, 1.0);
    }
    
    public TutorialPopup(Context context, String text, PointerSide pointerSide, int wh, int hh, int pointerPosition, double widthScale) {
        super(context);
        
        this.pointerSide = pointerSide;
        
        // 12 dp converted to pixels and used as text padding; e.g. density 2.0 gives 24 px.
        int metricsDimension = (int) (12 * context.getResources().getDisplayMetrics().density);
        
        TextView tv = new TextView(context);
        tv.setText(text);

        int textSize = (int) context.getResources().getDimension(R.dimen.tutorial_text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        tv.setTextColor(getResources().getColor(R.color.schedule_text));
        tv.setPadding(metricsDimension, metricsDimension, metricsDimension, metricsDimension);
        tv.setBackgroundColor(Color.WHITE);
        
        // Only the text width is fixed, e.g. a 300 px default scaled by 0.8 gives 240; the pointer
        // wraps its drawable.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams((int) (width*widthScale), LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        pointer = new ImageView(context);
        pointer.setDuplicateParentStateEnabled(true);

        switch (pointerSide) {
        case LEFT:
            setOrientation(LinearLayout.HORIZONTAL);    
            
            pointer.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_pointer_left));
            // Adding the pointer first puts it left of or above the text; RIGHT adds it after.
            addView(pointer, p2);
            addView(tv, p1);
            break;
        
        case RIGHT:
            setOrientation(LinearLayout.HORIZONTAL);    
            
            pointer.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_pointer_right));
            addView(tv, p1);
            addView(pointer, p2);
            break;
            
        case UP:
            setOrientation(LinearLayout.VERTICAL);
            
            pointer.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_pointer_up));
            addView(pointer, p2);
            addView(tv, p1);
            break;
        }
      
        // Left and bottom padding leave room for the shadow.
        setPadding(shadowRadius, 0, 0, shadowRadius);
        
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        
        // Measuring now gives positionPointer the measured sizes it reads; wh and hh must be
        // measure specs.
        measure(wh, hh);
        
        positionPointer(pointerPosition);
    }
    
    /**
     * Converts the signed position into a gravity plus one margin; 0, or a value at least half the
     * popup's size along that edge, centres the pointer.
     */
    private void positionPointer(int pointerPosition) {
        
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) pointer.getLayoutParams();

        switch (pointerSide) {
        case LEFT:
        case RIGHT:
            if (pointerPosition > 0 && pointerPosition < (getMeasuredHeight()/2)) {
                setGravity(Gravity.TOP);
                // Subtracting half the arrow height centres the arrow on the position, e.g. 40
                // with a 20 px arrow gives a topMargin of 30.
                p.topMargin = pointerPosition-pointer.getMeasuredHeight()/2;
            } else if (pointerPosition < 0 && (-pointerPosition) < (getMeasuredHeight()/2)) {
                setGravity(Gravity.BOTTOM);
                // Negative values count up from the bottom edge in the same way.
                p.bottomMargin = (-pointerPosition)-pointer.getMeasuredHeight()/2;
            } else {
                setGravity(Gravity.CENTER_VERTICAL);
            }
            break;
            
        case UP:
            if (pointerPosition > 0 && pointerPosition < (getMeasuredWidth()/2)) {
                setGravity(Gravity.LEFT);
                p.leftMargin = pointerPosition-pointer.getMeasuredWidth()/2;
            } else if (pointerPosition < 0 && (-pointerPosition) < (getMeasuredWidth()/2)) {
                setGravity(Gravity.RIGHT);
                p.rightMargin = (-pointerPosition)-pointer.getMeasuredWidth()/2;
            } else {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
            break;
        }

        // force redisplay
        pointer.setLayoutParams(p);

    }

    /** Return the horizontal pointer position. **/
    public int getHorizontalPointerPosition() {
        // Reads back the margins positionPointer set; LEFT reports x 0 and RIGHT reports the
        // measured width.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) pointer.getLayoutParams();
        int pointerPosition = 0;
        
        switch (pointerSide) {
        case LEFT:
            pointerPosition = 0;
            break;
        
        case RIGHT:
            pointerPosition = getMeasuredWidth();            
            break;
        
        case UP:
            if (p.leftMargin > 0) {
                // Adds the left padding and half the arrow width to the margin, e.g. margin 30,
                // padding 8 and a 20 px arrow give 48.
                pointerPosition = p.leftMargin + getPaddingLeft() + pointer.getMeasuredWidth()/2;
            } else if (p.rightMargin > 0) {
                pointerPosition = getMeasuredWidth() - (p.rightMargin + pointer.getMeasuredWidth()/2);
            } else {
                // With no margin set, the arrow is taken as centred.
                pointerPosition = getPaddingLeft() + getMeasuredWidth()/2;
            }
            break;
        }

        return pointerPosition;
    }
    
    /** Return the vertical pointer position. **/
    public int getVerticalPointerPosition() {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) pointer.getLayoutParams();
        int pointerPosition = 0;
        
        switch (pointerSide) {
        case LEFT:
        case RIGHT:
            if (p.topMargin > 0) {
                // Top margin plus half the arrow height, matching how the margin was derived.
                pointerPosition = p.topMargin + pointer.getMeasuredHeight()/2;
            } else if (p.bottomMargin > 0) {
                // Measured from the bottom, the bottom padding is excluded along with the margin
                // and half the arrow.
                pointerPosition = getMeasuredHeight() - (getPaddingBottom() +p.bottomMargin + pointer.getMeasuredHeight()/2);
            } else {
                // The centred case leaves out the bottom shadow padding, e.g. height 200 and
                // padding 10 give 95.
                pointerPosition = (getMeasuredHeight()-getPaddingBottom())/2;
            }
            break;
        
        case UP:
            pointerPosition = 0;
            break;

        }

        return pointerPosition;
    }
}

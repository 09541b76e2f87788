/*
 * Base layout that paints a soft drop shadow behind its children. The constructor loads the shadow
 * radius, offset and colour from resources into a white fill paint with a shadow layer. onDraw
 * copies the first available drawing cache once, then on every draw paints that copy's alpha mask
 * with the paint; because onDraw runs before the children are drawn, the shadowed silhouette sits
 * beneath them.
 */
package net.lanlatra.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.luxproducts.deriva.thermostat.R;

public abstract class ShadowLinearLayout extends LinearLayout {
    public static final String TAG = ShadowLinearLayout.class.getSimpleName();

    private Rect bounds;
    private Paint paint;
    private Bitmap cachedBitmap;

    /**
     * Protected so subclasses can pad their edges by the shadow size.
     */
    protected int shadowRadius;
    protected int shadowOffset;
    protected int shadowColor;
    
    public ShadowLinearLayout(Context context) {
        super(context);
        shadowRadius = (int) getResources().getDimension(R.dimen.popup_shadow_radius);
        shadowOffset = (int) getResources().getDimension(R.dimen.popup_shadow_offset);

        shadowColor = getResources().getColor(R.color.popup_shadow);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(shadowRadius, 0, shadowOffset, shadowColor);  
        // The software layer type lets the paint's shadow layer render, and setWillNotDraw(false)
        // is needed or a ViewGroup skips onDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE,paint);
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (cachedBitmap == null && getDrawingCache() != null) {
            cachedBitmap = Bitmap.createBitmap(getDrawingCache());
        }
        
        if (cachedBitmap != null) {
            // The bitmap and the bounds are each set only once, so later size or content changes
            // do not alter the silhouette.
            if (bounds  == null) {
                bounds = new Rect(0,0,canvas.getWidth(),canvas.getHeight());
            }
            canvas.drawBitmap(cachedBitmap.extractAlpha(),null,bounds,paint);
        }
    }    
}

/*
 * Places a tutorial tip beside a location row's radius button once the row has been laid out,
 * because view positions read as zero before layout. It runs once, records in the service helper
 * which of the two hints was shown, and adds a right-pointing tip to the LocationView root layout.
 */
package net.lanlatra.android.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.widget.PointerSide;

class TutorialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LocationView view;
	final View row;
	final boolean showRadiusHint;
	final LocationRowHolder holder;
	TutorialLayoutListener(LocationView view, View row, boolean showRadiusHint, LocationRowHolder holder) {
		this.view = view;
		this.row = row;
		this.showRadiusHint = showRadiusHint;
		this.holder = holder;
	}
	@Override
	public void onGlobalLayout() {
		// Removed first so that later layout passes do not add a second tip or mark the hint
		// again.
		row.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		String text;
		
		if (showRadiusHint) {
			view.application.getServiceHelper().markAwayBotHinted();	
			text = view.getResources().getString(R.string.tutorial_tip_radius_hint);
		}
		else {
			view.application.getServiceHelper().markAwayBotExplained();
			text = view.getResources().getString(R.string.tutorial_tip_radius_explained);
		}					

		
		// The pointer sits 4 dp above the radius button's vertical centre, e.g. a centre of 34 px
		// at density 2 gives 34 - 8 = 26.
		view.tipView = new TutorialTipView(view, text, 
				PointerSide.RIGHT, view.rootLayout.getMeasuredWidth(), view.rootLayout.getMeasuredHeight(),
				(int) (holder.getRadiusY() - 4 * view.getResources().getDisplayMetrics().density), 1.2);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Shifts the tip so its pointer lines up 5 dp right of the radius button's left edge, e.g.
		// 240 - 100 + 10 = 150 at density 2.
		params.leftMargin = holder.getRadiusX() - view.tipView.getHorizontalPointerPosition() + (int) (5 * view.getResources().getDisplayMetrics().density);
		// Uses the row's top within its parent plus 4 dp.
		params.topMargin = row.getTop() + (int) (4 * view.getResources().getDisplayMetrics().density);
		
		view.rootLayout.addView(view.tipView, params);
	}
}

/*
 * Tutorial popup for LocationView that dismisses itself when clicked anywhere, through
 * TipDismissListener. All layout arguments pass straight to TutorialPopup.
 */
package net.lanlatra.android.view;

import net.lanlatra.android.widget.PointerSide;
import net.lanlatra.android.widget.TutorialPopup;

class TutorialTipView extends TutorialPopup {
	public TutorialTipView(final LocationView view, String text, 
			PointerSide side, int width, int height, int pointerPosition, double pointerMargin) {
		super(view, text, side, width, height, pointerPosition, pointerMargin);
		
		setClickable(true);
		setOnClickListener(new TipDismissListener(this, view));
	}
}

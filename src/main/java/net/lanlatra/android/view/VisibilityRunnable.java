/*
 * Adjusts a form's footer when given a visibility signal. A VISIBLE signal hides the footer if it
 * overlaps the content; a GONE signal restores it, but only while the form itself is visible.
 */
package net.lanlatra.android.view;

import android.view.View;

class VisibilityRunnable implements Runnable {
	final AbstractFormView view;
	final int visibility;
	VisibilityRunnable(AbstractFormView view, int visibility) {
		this.view = view;
		this.visibility = visibility;
	}
	
	@Override
	public void run() {
		if (view.footerView != null) {
			// hide the footer while it overlaps the content, restore it otherwise
			if (this.visibility == View.VISIBLE && view.footerView.getTop() < view.contentView.getBottom()) {
				view.footerView.setVisibility(View.GONE);
			}
			else if (this.visibility == View.GONE && view.formView.getVisibility() == View.VISIBLE) {
				// A disabled footer is restored as INVISIBLE, so it keeps its space without being
				// shown.
				view.footerView.setVisibility(view.footerEnabled ? View.VISIBLE : View.INVISIBLE);
			}																							
		}
	}
}

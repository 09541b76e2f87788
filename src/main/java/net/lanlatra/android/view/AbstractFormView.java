package net.lanlatra.android.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the form screens: a content area holding the form, and a footer below it that steps
 * aside while the soft keyboard covers the lower part of the window.
 */
public abstract class AbstractFormView extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	View contentView;
	View formView;
	View footerView;
	boolean footerEnabled = true;

	private boolean keyboardShown = false;

	/**
	 * Called after setContentView; footer may be null when the screen has none.
	 */
	protected void bindForm(View content, View form, View footer) {
		this.contentView = content;
		this.formView = form;
		this.footerView = footer;
		content.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * The keyboard counts as shown while it takes more than a quarter of the window's height; each
	 * change posts a VisibilityRunnable (VISIBLE: keyboard shown, GONE: keyboard hidden).
	 */
	@Override
	public void onGlobalLayout() {
		View root = contentView.getRootView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		boolean shown = root.getHeight() - visible.bottom > root.getHeight() / 4;
		if (shown != keyboardShown) {
			keyboardShown = shown;
			contentView.post(new VisibilityRunnable(this, shown ? View.VISIBLE : View.GONE));
		}
	}
}

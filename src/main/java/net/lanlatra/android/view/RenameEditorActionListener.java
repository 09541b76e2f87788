/*
 * Starts a rename from the keyboard. The Done or Next actions, or an Enter key release, run rename
 * and return true to consume the event. Enter key presses going down and all other actions return
 * false and are left to default handling.
 */
package net.lanlatra.android.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RenameEditorActionListener implements TextView.OnEditorActionListener {
	final RenameView renameView;

	RenameEditorActionListener(RenameView renameView) {
		this.renameView = renameView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
				(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
						event.getAction() == KeyEvent.ACTION_UP)) {
			RenameView.rename(renameView, v);
			result = true;
		}
		return result;
	}
}

/*
 * Any click on the bound view runs RenameView.rename with that view.
 */
package net.lanlatra.android.view;

import android.view.View;

class RenameClickListener implements View.OnClickListener {
	final RenameView renameView;

	RenameClickListener(RenameView renameView) {
		this.renameView = renameView;
	}

	@Override
	public void onClick(View view) {
		RenameView.rename(renameView, view);
	}
}

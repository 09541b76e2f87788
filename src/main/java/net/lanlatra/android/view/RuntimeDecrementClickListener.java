/*
 * Each click calls adjust(-1) on the runtime screen. The increment listener passes 1 instead.
 */
package net.lanlatra.android.view;

import android.view.View;

class RuntimeDecrementClickListener implements View.OnClickListener {
	final RuntimeView runtimeView;

	RuntimeDecrementClickListener(RuntimeView runtimeView) {
		this.runtimeView = runtimeView;
	}

	@Override
	public void onClick(View view) {
		runtimeView.adjust(-1);
	}
}

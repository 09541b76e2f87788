/*
 * Each click calls adjust(1) on the runtime screen. The decrement listener passes -1 instead.
 */
package net.lanlatra.android.view;

import android.view.View;

class RuntimeIncrementClickListener implements View.OnClickListener {
	final RuntimeView runtimeView;

	RuntimeIncrementClickListener(RuntimeView runtimeView) {
		this.runtimeView = runtimeView;
	}

	@Override
	public void onClick(View view) {
		runtimeView.adjust(1);
	}
}

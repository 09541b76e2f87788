/*
 * Starts a new device search and stores it in searchTask, replacing any earlier reference; the
 * task's constructor shows dialog 500 at once.
 */
package net.lanlatra.android.view;

import android.view.View;

class AddDeviceResultSearchListener implements View.OnClickListener {
	final AddDeviceResultView resultView;
	AddDeviceResultSearchListener(AddDeviceResultView resultView) {
		this.resultView = resultView;
	}
	
	@Override
	public void onClick(View v) {
		resultView.searchTask = new AddDeviceSearchTask(resultView, resultView.application); 
		resultView.searchTask.execute();
	}
}

package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.BaseActivity;
import net.lanlatra.android.view.ReceiverRegistry;

/**
 * Base of the schedule screens. Subclasses set their content view in onCreate; their views are
 * looked up once in initViews, which runs after onCreate. Result 8235 closes the whole schedule
 * wizard: every screen that receives it passes it on and finishes.
 */
public abstract class ScheduleView extends BaseActivity {

	/** The wizard's close button, shown only during the guided setup. */
	protected View setupOnlyView;
	/** Set by the first tap on the close button, so later taps do nothing. */
	boolean closing = false;
	private ReceiverRegistry receiverRegistry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScheduleCache.dataCache = dataCache;
		ScheduleCache.unit = application.getServiceHelper().isFahrenheit();
		ScheduleSync.application = application;

		receiverRegistry = new ReceiverRegistry(this);
		receiverRegistry.setReceiver(new AuthExceptionReceiver(this));
		receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onCreate of the subclass has set the content view by now.
		initViews();
	}

	/**
	 * Looks up and wires the views. Returns false when the screen cannot be shown and is
	 * finishing.
	 */
	protected boolean initViews() {
		setupOnlyView = findViewById(R.id.close_btn);
		setupOnlyView.setOnClickListener(new ScheduleDoneListener(this));
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiverRegistry.register();
	}

	@Override
	protected void onPause() {
		receiverRegistry.unregister();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 8235) {
			setResult(8235, null);
			finish();
		}
	}
}

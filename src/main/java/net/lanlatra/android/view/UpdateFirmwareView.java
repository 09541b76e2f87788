/*
 * Screen for checking and installing firmware on one thermostat, chosen by the uuid intent extra
 * and looked up in the data cache. On first creation it starts a check task with the user agent,
 * thermostat name, auth token, server URL and IP address. Across a configuration change it hands
 * its running task, step text, version texts and done flag to the new instance through
 * onRetainNonConfigurationInstance, and onCreate reattaches them. When the activity is finishing,
 * onPause detaches and cancels both tasks.
 */
package net.lanlatra.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Thermostat;

public class UpdateFirmwareView extends AddDeviceActivity {
	static final String TAG = UpdateFirmwareView.class.getSimpleName();
	
	private String uuid;
	
	Button updateButton;
	TextView currentVersionView;
	TextView updateVersionView;
	TextView currentStepView;
	ProgressBar progressCurrentVersion;
	ProgressBar progressUpdateVersion;
	ProgressBar progressUpdate;
	
	private UpdateFirmwareCheckTask checkTask;
	UpdateFirmwareTask updateTask;
	
	/**
	 * Carried across configuration changes; when true, the button reads Done instead of Update.
	 */
	boolean done = false;
	
	Thermostat thermostat;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup stops without a data cache, because the thermostat lookup below needs it.
		if (dataCache == null) return;
				
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uuid = extras.getString("uuid");
		}

		// Without a uuid or a cached thermostat there is nothing to update, so the screen closes
		// with no transition animation.
		if (uuid == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		
		this.thermostat = this.dataCache.getThermostat(uuid);
		if (this.thermostat == null) {
			finish();
			overridePendingTransition(0, 0);
			return;		
		}
				
		setContentView(R.layout.update_firmware_view);
		currentVersionView = findViewById(R.id.current_version);
		updateVersionView = findViewById(R.id.update_version);
		progressCurrentVersion = findViewById(R.id.progress_current_version);
		progressUpdateVersion = findViewById(R.id.progress_update_version);
		progressUpdate = findViewById(R.id.progress_update);
		currentStepView = findViewById(R.id.current_step);
		
		updateButton = findViewById(R.id.update_btn);
		updateButton.setOnClickListener(new UpdateFirmwareClickListener(this));
		
		// A retained UpdateFirmwareState means this instance replaces one destroyed by a
		// configuration change, so the check is not restarted.
		if (getLastNonConfigurationInstance() instanceof UpdateFirmwareState) {
			UpdateFirmwareState old = (UpdateFirmwareState) getLastNonConfigurationInstance();
			if (old != null) {
				// A running update takes priority and shows its progress. Otherwise a running
				// check restores the version spinners, and with neither running the update button
				// is shown.
				if (old.updateTask != null) {
					this.updateTask = old.updateTask;
					this.updateTask.attachActivity(this);
					this.progressUpdate.setVisibility(View.VISIBLE);
				}
				else if (old.checkTask != null) {
					this.checkTask = old.checkTask;
					this.checkTask.attachActivity(this);
					this.currentVersionView.setVisibility(View.GONE);
					this.updateVersionView.setVisibility(View.GONE);
					this.progressCurrentVersion.setVisibility(View.VISIBLE);
					this.progressUpdateVersion.setVisibility(View.VISIBLE);
				}
				else {
					this.updateButton.setVisibility(View.VISIBLE);
				}
				
				this.done = old.done;
				this.currentStepView.setText(old.step);
				this.currentVersionView.setText(old.version);
				this.updateVersionView.setText(old.targetVersion);
			}
		}
		else {
			checkTask = new UpdateFirmwareCheckTask(this);
			checkTask.execute(application.getUserAgent(),thermostat.getName(), dataCache.authToken, dataCache.serverUrl, thermostat.getIpAddress());
		}

		if (done) {
			this.updateButton.setText("Done");
		}
		else {
			this.updateButton.setText("Update");
		}				
	}
	
	@Override
	public void onPause() {
		// Tasks are cancelled only when finishing; a pause for a configuration change keeps them
		// for the retained state.
		if (this.isFinishing()) {
			if (this.updateTask != null) {
				this.updateTask.detachActivity();
				this.updateTask.cancel(true);
			}
			if (this.checkTask != null) {
				this.checkTask.detachActivity();
				this.checkTask.cancel(true);
			}
		}
		super.onPause();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		UpdateFirmwareState state = new UpdateFirmwareState();

		if (this.updateTask != null) {
			// Both tasks are detached before this instance goes away so neither updates its views;
			// the new instance reattaches the one kept.
			this.updateTask.detachActivity();
		}
		if (this.checkTask != null) {
			this.checkTask.detachActivity();
		}
		
		// Only an unfinished task is retained, and an update is preferred over a check. If both
		// are finished, none is kept and the new instance shows the button.
		if (this.updateTask != null && this.updateTask.getStatus() != AsyncTask.Status.FINISHED) {
			state.updateTask = this.updateTask;
		}
		else if (this.checkTask != null && this.checkTask.getStatus() != AsyncTask.Status.FINISHED) {
			state.checkTask = this.checkTask;
		}
				
		
		state.done = done;
		// View texts are saved as strings so the new instance can restore them without rerunning
		// the check.
		state.step = this.currentStepView.getText().toString();
		state.version = this.currentVersionView.getText().toString();
		state.targetVersion = this.updateVersionView.getText().toString();			
		
		return state;
	}
}

package net.lanlatra.android.view.schedule;

import android.os.Bundle;
import android.widget.Button;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First screen of the guided schedule setup for thermostat uuid: build a schedule by type, or copy
 * the schedule of a compatible thermostat. The compatible thermostats load in the background; the
 * copy button is enabled once they have.
 */
public class ScheduleIntroView extends ScheduleView {

	String uuid;
	ArrayList<String> compatibleUuids = new ArrayList<String>();
	Button scheduleTypeButton;
	Button copyScheduleButton;
	private ScheduleUuidLoadTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");

		setContentView(R.layout.schedule_intro_view);
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		scheduleTypeButton = findViewById(R.id.schedule_type_btn);
		scheduleTypeButton.setOnClickListener(new IntroTypeClickListener(this));

		copyScheduleButton = findViewById(R.id.copy_schedule_btn);
		copyScheduleButton.setOnClickListener(new CopyScheduleClickListener(this));
		copyScheduleButton.setEnabled(false);

		loadTask = new ScheduleUuidLoadTask(this, application, dataCache);
		loadTask.execute(new String[] { uuid });
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadTask.detachActivity();
	}

	void onCompatibleUuidsLoaded() {
		copyScheduleButton.setEnabled(true);
	}

	List<String> getCompatibleUuids() {
		return compatibleUuids;
	}
}

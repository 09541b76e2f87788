package net.lanlatra.android.view.schedule;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.List;

import net.lanlatra.android.model.Thermostat;

/**
 * Guided setup: copy the schedule of another thermostat to thermostat thermostatUuid. Only the
 * thermostats in compatibleUuids can be picked; Done copies and saves the schedule.
 */
public class CopyScheduleView extends ScheduleView {

	static final String TAG = CopyScheduleView.class.getSimpleName();

	String thermostatUuid;
	/** The thermostat the schedule is copied to. */
	Thermostat thermostat;
	CopyScheduleAdapter adapter;
	private ArrayList<String> compatibleUuids;
	private Button doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thermostatUuid = getIntent().getStringExtra("uuid");
		compatibleUuids = getIntent().getStringArrayListExtra("compatibleUuids");

		setContentView(R.layout.copy_schedule_view);
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		thermostat = dataCache.getThermostat(thermostatUuid);

		// Every other thermostat of the account is listed; the incompatible ones are disabled.
		List<Thermostat> thermostats = dataCache.getThermostats();
		thermostats.remove(thermostat);
		adapter = new CopyScheduleAdapter(this, thermostats, compatibleUuids, dataCache);

		ListView list = findViewById(R.id.thermostat_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new CopyScheduleItemClickListener(this));

		doneButton = findViewById(R.id.next_btn);
		doneButton.setOnClickListener(new CopyScheduleDoneListener(this));
		doneButton.setEnabled(false);
		return true;
	}

	/** Done is enabled once a thermostat has been picked. */
	void updateSelection() {
		doneButton.setEnabled(adapter.getSelectedUuid() != null);
	}
}

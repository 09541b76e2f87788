/*
 * Finishes the copy-schedule screen. It builds a new Schedule from the selected source
 * thermostat's heat and cool settings and stores it on the target thermostat with
 * setIsScheduleWizzed(true). It then submits the schedule through ScheduleSync and closes with
 * result code 8235.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

class CopyScheduleDoneListener implements View.OnClickListener {
	CopyScheduleDoneListener(CopyScheduleView copyView) {
		this.copyView = copyView;
	}
	
	final CopyScheduleView copyView;
	
	@Override
	public void onClick(View v) {
		Thermostat source = this.copyView.getAppProvider().getDataCache().getThermostat(this.copyView.adapter.getSelectedUuid());
		
		// If the cache has no thermostat for the selected UUID, the screen closes without setting
		// a result or changing anything.
		if (source == null) {
			DebugLog.logDebug(CopyScheduleView.TAG, "thermostat with uuid " + this.copyView.adapter.getSelectedUuid() + " is null");
			this.copyView.finish();
			return;
		}
		
		Schedule toSet = new Schedule();
		
		// Heat and cool settings are each wrapped in new ScheduleSettings objects before going
		// into the new Schedule.
		ScheduleSettings heatSetting = new ScheduleSettings(
				ThermostatMode.HEAT,
				source.getSchedule().getScheduleSettings(ThermostatMode.HEAT));
		toSet.putScheduleSettings(ThermostatMode.HEAT, heatSetting);
		
		ScheduleSettings coolSetting = new ScheduleSettings(
				ThermostatMode.COOL,
				source.getSchedule().getScheduleSettings(ThermostatMode.COOL));
		toSet.putScheduleSettings(ThermostatMode.COOL, coolSetting);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		// isScheduleWizzed is read before setIsScheduleWizzed(true) below, so the logged value is
		// the state from before this copy.
		paramMap.put("alreadyWizzed", Boolean.valueOf(this.copyView.thermostat.isScheduleWizzed()).toString());
		paramMap.put("copied", Boolean.TRUE.toString());
    	FlurryAgent.logEvent("Finished guided schedule setup", paramMap);
		
		this.copyView.thermostat.setSchedule(toSet);
		this.copyView.thermostat.setIsScheduleWizzed(true);

		ScheduleSync.submit(
			this.copyView.thermostatUuid,
			this.copyView.thermostat.getLocationId(),
			toSet, true);
		
		this.copyView.setResult(8235, null);
		this.copyView.finish();
	}
}

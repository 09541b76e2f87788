/*
 * Ties the Change Hold button to ThermostatView's static applySetting, which takes the view itself
 * as its first argument.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.ThermostatStatus;

/**
 * Logs the press, then passes holdSettingView with Setting.HOLD to ThermostatView.applySetting.
 */
class ChangeHoldListener implements View.OnClickListener
{
	final ThermostatView view;
	
	ChangeHoldListener( ThermostatView view )
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v)
	{
		FlurryAgent.logEvent("Button pressed: Change Hold");
		// applySetting is static, so the view has to be passed explicitly along with its own
		// holdSettingView.
		ThermostatView.applySetting( view, view.holdSettingView, ThermostatStatus.Setting.HOLD );
	}
}

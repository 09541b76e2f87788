/*
 * Animation listener that sets the given view to GONE when the animation ends and then refreshes
 * the ThermostatView. Start and repeat events are ignored.
 */
package net.lanlatra.android.view;

import android.view.View;
import android.view.animation.Animation;

class HideAndRefreshListener implements Animation.AnimationListener
{
	final ThermostatView thermostatView;
	/**
	 * The view to hide, which need not be the view that ran the animation.
	 */
	final View view;
	
	HideAndRefreshListener( ThermostatView thermostatView, View view )
	{
		this.thermostatView = thermostatView;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		view.setVisibility(View.GONE);
		thermostatView.refresh();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
	
}

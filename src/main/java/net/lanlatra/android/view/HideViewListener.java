/*
 * Animation listener that sets the given view to GONE when the animation ends. Unlike
 * HideAndRefreshListener, it does not refresh the ThermostatView.
 */
package net.lanlatra.android.view;

import android.view.View;
import android.view.animation.Animation;

class HideViewListener implements Animation.AnimationListener
{
	final ThermostatView thermostatView;
	final View view;
	
	HideViewListener( ThermostatView view, View viewToHide )
	{
		this.thermostatView = view;
		this.view = viewToHide;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// GONE also gives up the view's layout space, which INVISIBLE would keep.
		view.setVisibility(View.GONE);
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

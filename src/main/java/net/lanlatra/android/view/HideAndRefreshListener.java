package net.lanlatra.android.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs when the animation on the given view ends: hides that view, then refreshes the whole
 * thermostat screen.
 */
class HideAndRefreshListener implements Animation.AnimationListener
{
	final ThermostatView result;
	final View view;
	
	HideAndRefreshListener( ThermostatView result, View view )
	{
		this.result = result;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// GONE, unlike INVISIBLE, frees the view's layout space before the refresh.
		view.setVisibility(View.GONE);
		result.refresh();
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

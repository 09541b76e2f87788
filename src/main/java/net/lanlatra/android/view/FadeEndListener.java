/*
 * Animation listener set by FadeNotificationRunnable. When the fade of the schedule notification
 * ends, it logs that the notification faded without interaction and refreshes the ThermostatView.
 */
package net.lanlatra.android.view;

import android.view.animation.Animation;

import com.flurry.android.FlurryAgent;

class FadeEndListener implements Animation.AnimationListener
{
	final FadeNotificationRunnable fadeRunnable;
	
	FadeEndListener( FadeNotificationRunnable runnable )
	{
		this.fadeRunnable = runnable;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		FlurryAgent.logEvent( "Efficient schedule notification fading without interaction" );
		// The view is reached through the runnable's field, so this listener keeps no view
		// reference of its own.
		fadeRunnable.thermostatView.refresh();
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

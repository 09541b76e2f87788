/*
 * Withdraws a pending schedule proposal. It clears the proposal flag and the stored schedule
 * change, and disables both answer buttons. It then fades the notification out over 2000 ms, after
 * which FadeEndListener refreshes the view.
 */
package net.lanlatra.android.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeNotificationRunnable implements Runnable
{
	final ThermostatView thermostatView;
	
	FadeNotificationRunnable( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void run()
	{
		thermostatView.proposalPending = false;
		thermostatView.scheduleChange = null;
		// The buttons are disabled before the fade so that a proposal that has already been
		// cleared cannot be answered during the animation.
		thermostatView.scheduleAcceptButton.setEnabled( false );
		thermostatView.scheduleDeclineButton.setEnabled( false );
		Animation fadeAnimation = new AlphaAnimation( 1.0F, 0.0F );
		fadeAnimation.setDuration( 2000 );
		fadeAnimation.setAnimationListener( new FadeEndListener(this) );
		thermostatView.scheduleNotification.startAnimation( fadeAnimation );
	}
	
}

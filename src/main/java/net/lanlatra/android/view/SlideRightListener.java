/*
 * Animation listener that chains a second animation. When the first one ends, it starts a 300 ms
 * move on the setting widget from 10 pixels left of its place to rest.
 */
package net.lanlatra.android.view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import net.lanlatra.android.widget.AbstractSettingView;

class SlideRightListener implements Animation.AnimationListener
{
	final ThermostatView thermostatView;
	final AbstractSettingView widget;
	
	SlideRightListener( final ThermostatView view, final AbstractSettingView widget )
	{
		this.thermostatView = view;
		this.widget = widget;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// x goes from -10 to 0 pixels, so the widget slides right into place while y stays 0.
		TranslateAnimation slideRight = new TranslateAnimation( -10, 0, 0, 0 );
		slideRight.setDuration(300);
		widget.startAnimation(slideRight);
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

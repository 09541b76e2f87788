/*
 * Animation listener that chains a second animation. When the first one ends, it starts a 300 ms
 * move on the setting widget from 10 pixels above its place down to rest.
 */
package net.lanlatra.android.view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import net.lanlatra.android.widget.AbstractSettingView;

class SlideDownListener implements Animation.AnimationListener
{
	final ThermostatView thermostatView;
	final AbstractSettingView widget;
	
	SlideDownListener( final ThermostatView view, final AbstractSettingView widget )
	{
		this.thermostatView = view;
		this.widget = widget;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Only y changes, from -10 to 0; x stays 0.
		TranslateAnimation slideDown = new TranslateAnimation( 0, 0, -10, 0 );
		// Since the end position is the widget's own place, the widget stays put when the
		// animation finishes.
		slideDown.setDuration(300);
		widget.startAnimation(slideDown);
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

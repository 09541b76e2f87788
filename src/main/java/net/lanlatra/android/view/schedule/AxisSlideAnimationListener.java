/*
 * When an animation on the schedule axis ends, gives the axis's current sliding view a short
 * horizontal slide back into place. If there is no sliding view, nothing happens; start and repeat
 * events are ignored.
 */
package net.lanlatra.android.view.schedule;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class AxisSlideAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final ScheduleAxis axis;

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if(axis.slidingView != null)
        {
            // The animation moves from 20 pixels to the right back to 0 over 300 ms, so the view
            // settles leftward.
            TranslateAnimation translateAnimation = new TranslateAnimation(20F, 0.0F, 0.0F, 0.0F);
            translateAnimation.setDuration(300L);
            axis.slidingView.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    AxisSlideAnimationListener(ScheduleAxis scheduleAxis)
    {
        axis = scheduleAxis;
    }
}

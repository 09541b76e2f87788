/*
 * When its animation ends, clears the image view's animation and writes the stored top margin into
 * the view's layout params. The final position therefore lives in the layout rather than in the
 * animation.
 */
package net.lanlatra.android.view.schedule;

import android.view.animation.Animation;
import android.widget.ImageView;

class MarginResetAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final ScheduleAxis axis;
    final ImageView imageView;
    final int topMargin;

    @Override
    public void onAnimationEnd(Animation animation)
    {
        imageView.clearAnimation();
        // The cast requires the image view to sit directly inside a RelativeLayout; setting the
        // params again requests a new layout pass.
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    MarginResetAnimationListener(ScheduleAxis scheduleAxis, ImageView imageView, int topMargin)
    {
        axis = scheduleAxis;
        this.imageView = imageView;
        this.topMargin = topMargin;
    }
}

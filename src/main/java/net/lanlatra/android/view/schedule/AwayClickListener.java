/*
 * Sends every click on the attached view to the away screen's onButtonClicked, whichever view was
 * pressed.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class AwayClickListener implements View.OnClickListener
{
    final ScheduleAwayView view;

    AwayClickListener(ScheduleAwayView scheduleAwayView)
    {
        view = scheduleAwayView;
    }

    @Override
    public void onClick(View v)
    {
        view.onButtonClicked();
    }
}

package net.lanlatra.android.view.schedule;

import android.view.View;

/**
 * Every click is forwarded to onButtonClicked whichever view was clicked.
 */
class AwayClickListener implements View.OnClickListener
{
    final ScheduleAwayView view;

    AwayClickListener(ScheduleAwayView scheduleawayview)
    {
        view = scheduleawayview;
    }

    @Override
    public void onClick(View view1)
    {
        view.onButtonClicked();
    }
}

/*
 * Closes the schedule screen only once: the closing flag blocks repeated taps. It clears the
 * shared cached schedule and returns result code 8235, then finishes with a slide-down exit.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class ScheduleDoneListener
    implements android.view.View.OnClickListener
{
    final ScheduleView view;

    @Override
    public void onClick(View v)
    {
        if(view.closing)
        {
            return;
        } else
        {
            view.closing = true;
            ScheduleCache.schedule = null;
            view.setResult(8235, null);
            view.finish();
            view.overridePendingTransition(0, R.anim.slide_down);
            return;
        }
    }

    ScheduleDoneListener(ScheduleView scheduleView)
    {
        view = scheduleView;
    }
}

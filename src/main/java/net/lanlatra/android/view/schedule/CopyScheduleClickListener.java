/*
 * Opens the copy-schedule screen from the intro screen and expects a result. It passes the intro
 * screen's uuid and its compatibleUuids list, which the load task filled earlier.
 */
package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class CopyScheduleClickListener
    implements android.view.View.OnClickListener
{
    final ScheduleIntroView view;

    @Override
    public void onClick(View v)
    {
        // The event name includes the button's current label, so relabelling the button changes
        // what gets logged.
        FlurryAgent.logEvent("Button pressed: " + view.copyScheduleButton.getText());
        Intent intent = new Intent(view, CopyScheduleView.class);
        intent.putExtra("uuid", view.uuid);
        intent.putStringArrayListExtra("compatibleUuids", view.compatibleUuids);
        view.startActivityForResult(intent, 0);
        view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    CopyScheduleClickListener(ScheduleIntroView scheduleIntroView)
    {
        view = scheduleIntroView;
    }
}

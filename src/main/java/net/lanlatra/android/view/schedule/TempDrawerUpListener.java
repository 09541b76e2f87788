/*
 * Up-arrow handler that calls the drawer's increment, which raises the value one step unless it is
 * already at the maximum.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class TempDrawerUpListener
    implements android.view.View.OnClickListener
{
    final ScheduleTempDrawer drawer;

    @Override
    public void onClick(View view)
    {
        drawer.increment();
    }

    TempDrawerUpListener(ScheduleTempDrawer scheduleTempDrawer)
    {
        drawer = scheduleTempDrawer;
    }
}

/*
 * Down-arrow handler that calls the drawer's decrement, which lowers the value one step unless it
 * is already at the minimum.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class TempDrawerDownListener
    implements android.view.View.OnClickListener
{
    final ScheduleTempDrawer drawer;

    @Override
    public void onClick(View view)
    {
        drawer.decrement();
    }

    TempDrawerDownListener(ScheduleTempDrawer scheduleTempDrawer)
    {
        drawer = scheduleTempDrawer;
    }
}

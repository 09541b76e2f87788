/*
 * Close-button handler for the temperature drawer; it only asks the drawer's callback to refresh.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

class TempDrawerCloseListener
    implements android.view.View.OnClickListener
{
    final ScheduleTempDrawer drawer;

    @Override
    public void onClick(View view)
    {
        drawer.listener.refresh();
    }

    TempDrawerCloseListener(ScheduleTempDrawer scheduleTempDrawer)
    {
        drawer = scheduleTempDrawer;
    }
}

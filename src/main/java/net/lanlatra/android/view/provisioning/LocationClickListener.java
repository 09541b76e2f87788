/*
 * Handles a tap on a location row by storing the chosen location's id on the shared provisioning
 * flow, then starting the next screen for a result.
 */
package net.lanlatra.android.view.provisioning;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for the location list.
 */
class LocationClickListener implements AdapterView.OnItemClickListener {

    // The enclosing activity.
    final SelectLocationActivity activity;

    /**
     * Ctor
     *
     * @param activity the enclosing activity
     */
    LocationClickListener(SelectLocationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final LocationItem item = this.activity.locationAdapter.getItem(position);
        final ProvisioningFlow flow = this.activity.getAppProvider().getThemeConfig().getProvisioning();
        // The id must be stored before intentForStep runs, because the screen it leads to relies
        // on the flow's saved state.
        flow.setLocationId(item.getLocationId());
        // SELECT_LOCATION has no case of its own in intentForStep, so it reaches the default
        // branch and always yields the join-network intent.
        this.activity.launchForResult(flow.intentForStep(ProvisioningStep.SELECT_LOCATION), 2530);
    }
}

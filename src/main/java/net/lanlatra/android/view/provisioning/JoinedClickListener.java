/*
 * Handles the "joined" button. It opens CheckWifiConnectionActivity with the flow network's SSID
 * as the "ssid_name" extra, which that screen needs or it closes itself. It then sets RESULT_OK
 * and finishes JoinNetworkActivity.
 */
package net.lanlatra.android.view.provisioning;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class JoinedClickListener implements View.OnClickListener {

    final JoinNetworkActivity activity;

    JoinedClickListener(JoinNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CheckWifiConnectionActivity.class);
        String name = activity.getAppProvider().getThemeConfig().getProvisioning().getNetwork().getSSID();
        intent.putExtra("ssid_name", name);

        activity.launch(intent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

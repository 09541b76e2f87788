/*
 * Registers and unregisters an activity's broadcast receivers as a pair. One is a caller-supplied
 * receiver with the actions added to its filter; the other is a refresh receiver that listens for
 * the refresh-view broadcast. Call setReceiver and addAction before register, because the filter
 * is read at registration.
 */
package net.lanlatra.android.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.appwidget.RefreshReceiver;

public class ReceiverRegistry {
    private Activity activity;
	private BroadcastReceiver receiver;
	private IntentFilter filter = new IntentFilter();
	private RefreshReceiver refreshReceiver;
    
    public ReceiverRegistry(Activity activity) {
        this.activity = activity;
        // Created once so that register and unregister act on the same instance.
        this.refreshReceiver = new RefreshReceiver();
    }
	
	public void setReceiver(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}
	
	public void addAction(String action) {
		this.filter.addAction(action);
	}
	
    public void register() {
    	this.activity.registerReceiver(receiver, filter);

    	IntentFilter refreshFilter = new IntentFilter("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
    	this.activity.registerReceiver(refreshReceiver, refreshFilter);    	

    }

    /**
     * Each unregister has its own try block. If a receiver was never registered, Android throws
     * IllegalArgumentException, which is only logged and does not stop the other receiver from
     * being removed.
     */
    public void unregister() {
    	try {
	    	this.activity.unregisterReceiver(this.receiver);
    	} catch (IllegalArgumentException e) {
			DebugLog.logErrorWithException(BroadcastReceiverActivity.TAG, "IllegalArgumentException unregistering mReceiver", e);
		}
    	try {
			this.activity.unregisterReceiver(refreshReceiver);
    	} catch (IllegalArgumentException e) {
			DebugLog.logErrorWithException(BroadcastReceiverActivity.TAG, "IllegalArgumentException unregistering refreshReceiver", e);
		}
    }
}

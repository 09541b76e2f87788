/*
 * Base for background tasks that report to a BaseActivity which can be swapped while the task
 * runs. Subclasses read activity when results arrive, so detaching leaves it null and attaching
 * points it at the new screen. Failures are kept in error for the result step to inspect.
 */
package net.lanlatra.android.view;

import android.os.AsyncTask;

import net.lanlatra.android.DebugLog;

public abstract class AttachableTask <Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Exception error = null;
	protected BaseActivity activity = null;
	
	public void detachActivity() {
		DebugLog.logDebug(BaseActivity.TAG, "detaching activity: "+this.activity);
		this.activity = null;
	}
	
	public void attachActivity(BaseActivity activity) {
		DebugLog.logDebug(BaseActivity.TAG, "attaching activity: "+activity);
		this.activity = activity;
	}
	
	public void setError(Exception e) {
		this.error = e;
	}
}

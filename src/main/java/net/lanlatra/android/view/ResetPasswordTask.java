/*
 * Sends a password reset request for one email in the background and reports the outcome on the
 * attached reset screen. doInBackground calls resetPassword off the main thread with a fresh HTTP
 * client using the app's user agent. Any exception is kept in error instead of being thrown.
 * onPostExecute then calls onResetFinished, which shows dialog 479 on success or 478 on failure.
 * Both outcomes hide the loading indicator.
 */
package net.lanlatra.android.view;

import android.view.View;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;

import okhttp3.OkHttpClient;

class ResetPasswordTask extends AttachableTask<Void, Void, Void> {
	private final MercuryApplication app;
	private final DataCache session;
	private final String email;

	@Override
	protected Void doInBackground(Void... params) {
		return resetPassword(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResetFinished(result);
	}

	ResetPasswordTask(ResetPasswordView activity, MercuryApplication app, DataCache session, String email) {
		this.activity = activity;
		this.app = app;
		this.session = session;
		this.email = email;
	}

	protected Void resetPassword(Void... params) {
		OkHttpClient apiSession = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
		try {
			LanlaTraApi.resetPassword(email, session.serverUrl, apiSession);
		} catch (Exception e) {
			// Catching here lets onResetFinished choose the dialog from error. The method always
			// returns null.
			error = e;
		}
		return null;
	}

	protected void onResetFinished(Void result) {
		// This is false when no reset screen is attached, and then nothing is shown. Clearing
		// resetTask lets the screen start another reset.
		if (activity instanceof ResetPasswordView) {
			ResetPasswordView resetPasswordView = (ResetPasswordView) activity;
			resetPasswordView.resetTask = null;
			if (error == null) {
				app.getServiceHelper().removeCredentials(email);
				resetPasswordView.showDialog(479);
			} else {
				resetPasswordView.showDialog(478);
				DebugLog.logErrorWithException(ResetPasswordView.TAG, "Unable to reset password", error);
			}
			resetPasswordView.setLoadingVisibility(View.GONE);
		}
	}
}

/*
 * Logs a user in off the UI thread and applies the outcome to the Authentication activity;
 * execute's first argument is the password. onLoginResult runs on the UI thread, clears the
 * activity's loginTask, then either stores the token and email and calls onLoggedIn, or resets the
 * screen and reports the error.
 */
package net.lanlatra.android.view;

import okhttp3.OkHttpClient;
import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

/**
 * Logs in off the UI thread; yields the auth token, or null with error set on failure.
 */
class AuthenticationLoginTask extends AttachableTask<String, Void, String> {
	private final MercuryApplication application;
	private final DataCache session;
	private final String username;
	
	AuthenticationLoginTask(Authentication authentication, MercuryApplication application, DataCache session, String username) {
		this.activity = authentication;
		this.application = application;
		this.session = session;
		this.username = username;
	}

	@Override
	protected String doInBackground(String... params) {
		return loginRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onLoginResult(result);
	}
	
	protected String loginRequest(String... params) {
		OkHttpClient client = net.lanlatra.android.services.HttpClientFactory.createClientWithUserAgent(application.getUserAgent());

		String authToken = null;
		try {
			// params[0] is the password, so execute must be given at least one argument.
			authToken = LanlaTraApi.mobileAuth(this.username, params[0], session.serverUrl, application.getUserAgent(), client);
		} catch (Exception e) {
			error = e;
		}
		
		return authToken;
	}
	
	protected void onLoginResult(String result) {
		// Nothing is applied when the activity field is null or not an Authentication.
		if (!(activity instanceof Authentication))
			return;
		
		Authentication authentication = (Authentication)activity;
		authentication.loginTask = null;
		if (error == null) {
			application.getServiceHelper().setAuthToken(result);
			application.getServiceHelper().setEmail(username);
			session.authToken = result;

			authentication.onLoggedIn();
		} else {
			boolean expired = false;
			// Only an ApiRequestException clears stored user data and the session token and marks
			// the login expired; other exceptions leave them as they were.
			if (error instanceof ApiRequestException) {
				application.getServiceHelper().clearUserData();
				session.authToken = null;
				expired = true;
			}
			
			authentication.setState(false, false, expired);
			Authentication.reportError(authentication, error);
		}
	}
}

/*
 * Creates an account in the background from a first name, last name and e-mail, then reports to
 * CreateAccountView. Any exception from the API call is kept in error. On completion the view's
 * task reference is cleared, a dialog is chosen from whether error is set, and the progress
 * indicator is hidden.
 */
package net.lanlatra.android.view;

import android.view.View;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;

class CreateAccountTask extends AttachableTask<Void, Void, Void> {
	private final DataCache session;
	private final MercuryApplication app;
	private final String firstName;
	private final String lastName;
	private final String email;
	
	CreateAccountTask(CreateAccountView view, MercuryApplication app, DataCache session, String firstName, String lastName, String email) {
		this.activity = view;
		this.app = app;
		this.session = session;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return createAccount(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
	
	protected Void createAccount(Void... arg0) {
		OkHttpClient client = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
		try {
			LanlaTraApi.createAccount(this.firstName, this.lastName, this.email, this.session.serverUrl, client);	
		} catch (Exception e) {
			// Every exception is caught and stored here instead of escaping the background thread;
			// showResult reads error to pick the dialog id.
			error = e;
		}
		return null;
	}
	
	protected void showResult(Void v) {
		if (this.activity instanceof CreateAccountView) {
			CreateAccountView view = (CreateAccountView) this.activity;
			// Cleared before the dialogs so the view no longer holds this finished task.
			view.createAccountTask = null;
			if (error == null) {
				// On success the new account's e-mail is stored for the login form.
				this.app.getServiceHelper().setEmail(email);
				view.showDialogWithId(379);
			}
			else {
				view.showDialogWithId(378);
			}
			view.setProgressVisibility(View.GONE);
		}
	}
}

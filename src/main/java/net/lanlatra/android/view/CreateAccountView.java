/*
 * Collects three text fields, runs CreateAccountTask in the background with them, and shows dialog
 * 379 or another id for the outcome. A running task survives a configuration change.
 * onRetainNonConfigurationInstance detaches it and hands it over in a TaskHolder. onCreate on the
 * new instance takes it back, reattaches it and shows the progress view again. OK on dialog 379
 * goes through BackPressListener.
 */
package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThemeAttributes;

/**
 * Sign-up form: first name, last name and e-mail go to the cloud service, which creates the
 * account. Privacy policy and terms open in MercuryWebView.
 */
public class CreateAccountView extends AbstractFormView {

	ThemeAttributes config;
	CreateAccountTask createAccountTask;

	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	private View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_view);
		config = application.getThemeConfig();

		firstNameField = findViewById(R.id.first_name);
		lastNameField = findViewById(R.id.last_name);
		emailField = findViewById(R.id.email);
		progressView = findViewById(R.id.progress);
		bindForm(findViewById(R.id.form_content), findViewById(R.id.create_account_form), findViewById(R.id.form_footer));

		findViewById(R.id.forward_btn).setOnClickListener(new ForwardClickListener(this));
		findViewById(R.id.privacy_btn).setOnClickListener(new PrivacyClickListener(this));
		findViewById(R.id.terms_btn).setOnClickListener(new TermsClickListener(this));

		// Non-null only after a configuration change. A holder whose task is null means no request
		// was running, so the spinner stays hidden.
		TaskHolder holder = (TaskHolder) getLastNonConfigurationInstance();
		if (holder != null && holder.task != null) {
			createAccountTask = holder.task;
			createAccountTask.attachActivity(this);
			setProgressVisibility(View.VISIBLE);
		} else {
			setProgressVisibility(View.GONE);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		TaskHolder holder = new TaskHolder();
		holder.task = createAccountTask;
		// The task is detached from this instance before it is handed over, and onCreate on the
		// new instance reattaches it.
		if (createAccountTask != null)
			createAccountTask.detachActivity();
		return holder;
	}

	/**
	 * Sends the form. CreateAccountTask's fields are passed in the order the API takes them: first
	 * name, last name, e-mail.
	 */
	static void handleForwardClick(CreateAccountView view, View v) {
		// The keyboard is hidden using the tapped view's window token before the request starts.
		InputMethodManager imm = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// The spinner shows before the task starts. Each tap creates a new task and replaces the
		// field, so the task that is retained is always the latest one.
		view.setProgressVisibility(View.VISIBLE);
		view.createAccountTask = new CreateAccountTask(view, view.application, view.dataCache,
				view.firstNameField.getText().toString(),
				view.lastNameField.getText().toString(),
				view.emailField.getText().toString());
		// The fields are read as text at tap time, so later edits do not affect this request.
		view.createAccountTask.execute(new Void[0]);
	}

	void setProgressVisibility(int visibility) {
		progressView.setVisibility(visibility);
	}

	/**
	 * 379: the account was created, OK goes back to the login form. 378: it was not.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Every id other than 379 builds the error dialog, not only 378.
		if (id == 379) {
			builder.setMessage("Your account was created. Check your e-mail to sign in.")
					.setPositiveButton(android.R.string.ok, new BackPressListener(this));
		} else {
			builder.setTitle(R.string.ERROR_TITLE)
					.setMessage("Your account could not be created. Please try again.")
					.setPositiveButton(android.R.string.ok, null);
		}
		return builder.create();
	}
}

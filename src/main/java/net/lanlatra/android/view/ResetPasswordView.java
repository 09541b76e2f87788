/*
 * Takes an e-mail address and runs ResetPasswordTask with it, showing a progress view while the
 * task runs. The task outlives a configuration change: onRetainNonConfigurationInstance wraps it
 * in a ResetPasswordTaskHolder and detaches it from the old activity. The new instance's onCreate
 * then reattaches it and shows progress again. The task's outcome is shown through dialogs 479 and
 * 478.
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

/**
 * Asks the cloud service to send a password reset e-mail (ResetPasswordTask). 479: sent, OK goes
 * back to the login form. 478: it failed.
 */
public class ResetPasswordView extends AbstractFormView {
	static final String TAG = ResetPasswordView.class.getSimpleName();

	ResetPasswordTask resetTask;

	private EditText emailField;
	private View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_password_view);
		emailField = findViewById(R.id.email);
		progressView = findViewById(R.id.progress);
		bindForm(findViewById(R.id.form_content), findViewById(R.id.reset_password_form), findViewById(R.id.form_footer));
		findViewById(R.id.reset_btn).setOnClickListener(new ResetPasswordClickListener(this));

		// The holder is null on a fresh start; its task is null when no reset was running, and
		// then the progress view stays hidden.
		ResetPasswordTaskHolder holder = (ResetPasswordTaskHolder) getLastNonConfigurationInstance();
		if (holder != null && holder.task != null) {
			resetTask = holder.task;
			resetTask.attachActivity(this);
			setLoadingVisibility(View.VISIBLE);
		} else {
			setLoadingVisibility(View.GONE);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		ResetPasswordTaskHolder holder = new ResetPasswordTaskHolder();
		holder.task = resetTask;
		// Detaching keeps the task from using the activity that is being torn down until onCreate
		// attaches the new one.
		if (resetTask != null)
			resetTask.detachActivity();
		return holder;
	}

	static void resetPassword(ResetPasswordView view, View v) {
		InputMethodManager imm = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// Progress is shown before the task starts; each press creates a new task and replaces
		// resetTask.
		view.setLoadingVisibility(View.VISIBLE);
		view.resetTask = new ResetPasswordTask(view, view.application, view.dataCache, view.emailField.getText().toString());
		// The e-mail address is passed in through the constructor, so execute gets an empty
		// argument array.
		view.resetTask.execute(new Void[0]);
	}

	void setLoadingVisibility(int visibility) {
		progressView.setVisibility(visibility);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == 479) {
			builder.setMessage("Check your e-mail for the link to reset your password.")
					.setPositiveButton(android.R.string.ok, new ResetPasswordBackListener(this));
		} else if (id == 478) {
			builder.setTitle(R.string.ERROR_TITLE)
					.setMessage("Your password could not be reset. Please try again.")
					.setPositiveButton(android.R.string.ok, null);
		} else {
			return super.onCreateDialog(id);
		}
		return builder.create();
	}
}

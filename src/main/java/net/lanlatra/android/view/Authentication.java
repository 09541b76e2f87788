package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.ThemeAttributes;

/**
 * Launcher: shows the splash, then the login form. A login runs AuthenticationLoginTask and then
 * AuthenticationSettingsTask, and opens LocationView once the account's data is loaded.
 */
public class Authentication extends AbstractFormView {

	public static String TAG = "Authentication";

	/** How long the splash stays up before the login form shows. */
	private static final long SPLASH_DELAY = 1000;
	private static final int ERROR_DIALOG = 1;

	AuthenticationLoginTask loginTask;
	AuthenticationSettingsTask settingsTask;
	AuthenticationState state;
	String message;

	private View splashView;
	private View progressView;
	private View loginButton;
	private EditText usernameField;
	private EditText passwordField;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_view);

		ThemeAttributes config = application.getThemeConfig();
		splashView = findViewById(R.id.splash);
		splashView.setBackgroundResource(config.getSplashBackground());
		((ImageView) findViewById(R.id.splash_logo)).setImageResource(config.getLogoSplash());
		((ImageView) findViewById(R.id.sign_in_logo)).setImageResource(config.getLogoSignIn());
		progressView = findViewById(R.id.progress);
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);
		loginButton = findViewById(R.id.login_btn);

		bindForm(findViewById(R.id.form_content), findViewById(R.id.login_form), findViewById(R.id.form_footer));

		loginButton.setOnClickListener(new AuthenticationClickListener(this));
		passwordField.setOnEditorActionListener(new AuthenticationEditorActionListener(this));
		findViewById(R.id.create_account_btn).setOnClickListener(new AuthenticationCreateAccountListener(this));
		findViewById(R.id.reset_password_btn).setOnClickListener(new AuthenticationResetPasswordListener(this));

		AuthenticationTasks tasks = (AuthenticationTasks) getLastNonConfigurationInstance();
		if (tasks != null) {
			message = tasks.message;
			loginTask = tasks.loginTask;
			settingsTask = tasks.settingsTask;
			if (loginTask != null)
				loginTask.attachActivity(this);
			if (settingsTask != null)
				settingsTask.attachActivity(this);
		}

		if (tasks != null && tasks.state != AuthenticationState.SPLASH) {
			setState(loginTask != null || settingsTask != null, false, false);
		} else {
			usernameField.setText(application.getServiceHelper().getEmail());
			setState(false, true, false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setState(false, false, false);
				}
			}, SPLASH_DELAY);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		AuthenticationTasks tasks = new AuthenticationTasks();
		tasks.state = state;
		tasks.message = message;
		tasks.loginTask = loginTask;
		tasks.settingsTask = settingsTask;
		if (loginTask != null)
			loginTask.detachActivity();
		if (settingsTask != null)
			settingsTask.detachActivity();
		return tasks;
	}

	/**
	 * loading: a login or the settings load is running (spinner shown, form disabled); splash:
	 * the splash covers the form; expired: the stored session was rejected, so the password is
	 * cleared.
	 */
	void setState(boolean loading, boolean splash, boolean expired) {
		state = splash ? AuthenticationState.SPLASH : AuthenticationState.LOGIN;
		splashView.setVisibility(splash ? View.VISIBLE : View.GONE);
		formView.setVisibility(splash ? View.GONE : View.VISIBLE);
		progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		loginButton.setEnabled(!loading);
		usernameField.setEnabled(!loading);
		passwordField.setEnabled(!loading);
		if (expired)
			passwordField.setText("");
	}

	/**
	 * Login button or the keyboard's submit: logs in with the form's e-mail and password.
	 */
	static void attemptLogin(Authentication authentication, View v) {
		InputMethodManager imm = (InputMethodManager) authentication.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		String username = authentication.usernameField.getText().toString();
		String password = authentication.passwordField.getText().toString();
		authentication.setState(true, false, false);
		authentication.loginTask = new AuthenticationLoginTask(authentication, authentication.application, authentication.dataCache, username);
		authentication.loginTask.execute(password);
	}

	/**
	 * The token is stored; the account's locations, thermostats and preferences load next.
	 */
	void onLoggedIn() {
		settingsTask = new AuthenticationSettingsTask(this, application, dataCache);
		settingsTask.execute();
	}

	void onSettingsReady() {
		setState(false, false, false);
		startActivityForResult(new Intent(this, LocationView.class), 0);
	}

	/**
	 * Shows the error's message in the error dialog.
	 */
	static void reportError(Authentication authentication, Exception error) {
		DebugLog.logErrorWithException(TAG, "Login failed", error);
		authentication.message = error.getMessage() != null ? error.getMessage() : authentication.getString(R.string.UNEXPECTED_ERROR);
		authentication.showDialogWithId(ERROR_DIALOG);
	}

	/**
	 * Closes the error dialog; it is removed so the next error builds it with its own message.
	 */
	void dismissDialog() {
		removeDialog(ERROR_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.ERROR_TITLE)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AuthenticationDialogListener(this))
				.create();
	}

	/**
	 * Result 591 (signed out, or the session failed) brings back the login form; leaving the home
	 * screen any other way leaves the app.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 591) {
			application.getServiceHelper().clearUserData();
			dataCache.locationToken = null;
			setState(false, false, true);
		} else {
			finish();
		}
	}
}

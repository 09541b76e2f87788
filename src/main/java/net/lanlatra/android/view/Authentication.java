package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.ServerSwitcher;
import net.lanlatra.android.ThemeAttributes;

/**
 * Launcher: shows the splash, then the login form. A login runs AuthenticationLoginTask and then
 * AuthenticationSettingsTask, and opens LocationView once the account's data is loaded. A stored
 * token skips the form and loads the account at once.
 */
public class Authentication extends AbstractFormView {

	public static String TAG = "Authentication";

	/** How long the splash stays up before the login form shows. */
	private static final long SPLASH_DELAY = 1000;
	private static final int ERROR_DIALOG = 1;
	private static final int SWITCH_DIALOG = 2;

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
		usernameField = findViewById(R.id.username);
		passwordField = findViewById(R.id.password);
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
			if (tasks.state == AuthenticationState.SWITCH)
				state = AuthenticationState.SWITCH;
		} else if (settingsTask != null || dataCache.authToken != null) {
			// A stored token: the splash stays while the account loads.
			usernameField.setText(application.getServiceHelper().getEmail());
			setState(true, true, false);
			if (settingsTask == null)
				onLoggedIn();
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
	 * Login button or the keyboard's submit: logs in with the form's e-mail and password. An empty
	 * field is refused without a request; "switch-server@host" with the switch password changes
	 * the server instead ("switch-server@custom" asks for its URL).
	 */
	static void attemptLogin(Authentication authentication, View v) {
		InputMethodManager imm = (InputMethodManager) authentication.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		String username = authentication.usernameField.getText().toString();
		String password = authentication.passwordField.getText().toString();
		if (username.length() == 0 || password.length() == 0) {
			authentication.message = authentication.getString(R.string.signin_fields_required);
			authentication.showDialogWithId(ERROR_DIALOG);
			return;
		}
		Boolean switched = ServerSwitcher.handleServerSwitch(username, password, authentication, authentication.dataCache);
		if (switched != null) {
			authentication.passwordField.setText("");
			if (switched) {
				authentication.usernameField.setText("");
				Toast.makeText(authentication, authentication.getString(R.string.signin_server_switched, authentication.dataCache.serverUrl), Toast.LENGTH_LONG).show();
			} else {
				authentication.state = AuthenticationState.SWITCH;
				authentication.showDialogWithId(SWITCH_DIALOG);
			}
			return;
		}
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
		authentication.message = MercuryDialog.describeError(authentication, error.getMessage());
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
		if (id == SWITCH_DIALOG) {
			// SWITCH: the server's URL is asked for; the form comes back once it is saved or
			// cancelled.
			final EditText serverField = new EditText(this);
			serverField.setText(dataCache.serverUrl);
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.signin_switch_server_title)
					.setView(serverField)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ServerSwitcher.saveServer(serverField.getText().toString().trim(), Authentication.this, dataCache);
							removeDialog(SWITCH_DIALOG);
							setState(false, false, false);
						}
					})
					.create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(SWITCH_DIALOG);
					setState(false, false, false);
				}
			});
			return dialog;
		}
		return new AlertDialog.Builder(this)
				.setTitle(R.string.ERROR_TITLE)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AuthenticationDialogListener(this))
				.create();
	}

	/**
	 * The error dialog is kept after a cancel, so it takes the current message each time.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == ERROR_DIALOG)
			((AlertDialog) dialog).setMessage(message);
	}

	/**
	 * Result 591 (signed out, or the session failed) brings back the login form, with the failed
	 * session's "msg" when there is one; leaving the home screen any other way leaves the app.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 591) {
			application.getServiceHelper().clearUserData();
			dataCache.authToken = null;
			setState(false, false, true);
			if (data != null && data.hasExtra("msg")) {
				message = MercuryDialog.describeError(this, data.getStringExtra("msg"));
				showDialogWithId(ERROR_DIALOG);
			}
		} else {
			finish();
		}
	}
}

package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.luxproducts.deriva.thermostat.R;

/**
 * Shows an error that a background task met over whatever is on screen; the activity ends when
 * the dialog is closed. Extras: "msg" the error (an API error code or the server's text),
 * "isLocal" the thermostat was not reached on the home network, "GET" a refresh failed to load
 * (otherwise a change failed), "refresh" the screens redraw once the dialog is closed.
 */
public class MercuryDialog extends BaseActivity {

	private static final int ERROR_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			showDialogWithId(ERROR_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Intent intent = getIntent();
		int failed = intent.getBooleanExtra("isLocal", false) ? R.string.mercury_dialog_local
				: intent.getBooleanExtra("GET", false) ? R.string.mercury_dialog_get : R.string.mercury_dialog_post;
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ERROR_TITLE)
				.setMessage(getString(failed) + " " + describeError(this, intent.getStringExtra("msg")))
				.setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
				.create();
		dialog.setOnCancelListener(new DialogCancelListener(this));
		return dialog;
	}

	@Override
	public void finish() {
		if (getIntent().getBooleanExtra("refresh", false))
			sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
		super.finish();
	}

	/**
	 * The text of an error message: an error code (TIMEOUT_ERROR, ...) names its string, other
	 * text is shown as it is, none gives UNEXPECTED_ERROR.
	 */
	static String describeError(Context context, String msg) {
		if (msg == null)
			return context.getString(R.string.UNEXPECTED_ERROR);
		int id = context.getResources().getIdentifier(msg, "string", context.getPackageName());
		return id != 0 ? context.getString(id) : msg;
	}
}

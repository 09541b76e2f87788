package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.luxproducts.deriva.thermostat.R;

/**
 * Shows an error that a background task met (the "msg" extra) over whatever is on screen; the
 * activity ends when the dialog is closed.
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
		String message = getIntent().getStringExtra("msg");
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ERROR_TITLE)
				.setMessage(message != null ? message : getString(R.string.UNEXPECTED_ERROR))
				.setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
				.create();
		dialog.setOnCancelListener(new DialogCancelListener(this));
		return dialog;
	}
}

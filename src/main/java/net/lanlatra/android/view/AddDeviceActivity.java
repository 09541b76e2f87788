package net.lanlatra.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Base of the add-device screens. Each wizard step is opened with launch or launchForResult
 * (request code 2530); a step that ends with RESULT_OK closes the steps below it. The AUTH_EXCEPTION
 * broadcast reaches handleAuthException while the screen is in front.
 */
public class AddDeviceActivity extends BaseActivity {

	public static final String TAG = AddDeviceActivity.class.getSimpleName();

	private ReceiverRegistry receiverRegistry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flow puts the screen title under "title".
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}

		receiverRegistry = new ReceiverRegistry(this);
		receiverRegistry.setReceiver(new AddDeviceAuthReceiver(this));
		receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiverRegistry.register();
	}

	@Override
	protected void onPause() {
		receiverRegistry.unregister();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2530 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void launch(Intent intent) {
		startActivity(intent);
	}

	public void launchForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void finishWithResult(int resultCode) {
		setResult(resultCode);
		finish();
	}

	public void backPressed(Activity activity) {
		activity.finish();
	}

	/**
	 * Moves on from a finished step.
	 */
	public void proceed() {
		setResult(RESULT_OK);
		finish();
	}

	public void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	/**
	 * A null negativeText leaves the dialog with its positive button only.
	 */
	public Dialog createDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, positiveListener);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		return builder.create();
	}
}

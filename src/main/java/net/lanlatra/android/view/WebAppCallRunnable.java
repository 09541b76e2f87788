/*
 * Keeps a key and a value, and when run calls callWebApp with them on the runtime screen reached
 * through the web app interface.
 */
package net.lanlatra.android.view;

class WebAppCallRunnable implements Runnable {
	final RuntimeView.WebAppInterface webAppInterface;
	final String key;
	final String value;

	WebAppCallRunnable(RuntimeView.WebAppInterface webAppInterface, String key, String value) {

		this.webAppInterface = webAppInterface;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		webAppInterface.runtimeView.callWebApp(key, value);
	}
}

package net.lanlatra.android.services.tasks;

/**
 * An action to perform after another task has completed.
 */
public interface Callback {
	
	/**
	 * Runs the callback.
	 */
	public void execute();

}

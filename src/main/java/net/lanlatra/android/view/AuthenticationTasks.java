/*
 * Holds state, message and the login and settings task references together.
 */
package net.lanlatra.android.view;

class AuthenticationTasks {
	AuthenticationState state;
	String message;
	
	AuthenticationLoginTask loginTask;
	AuthenticationSettingsTask settingsTask;
}

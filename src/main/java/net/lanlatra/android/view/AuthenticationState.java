/*
 * The three values an AuthenticationTasks record keeps in state.
 */
package net.lanlatra.android.view;

enum AuthenticationState {
	SPLASH,
	LOGIN,
	SWITCH
}

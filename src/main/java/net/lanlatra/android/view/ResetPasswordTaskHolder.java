/*
 * Plain holder pairing a reset task with a label. It has no behavior.
 */
package net.lanlatra.android.view;

class ResetPasswordTaskHolder {
	ResetPasswordTask task;
	String label;
}

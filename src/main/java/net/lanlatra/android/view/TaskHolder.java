/*
 * Plain holder that pairs a CreateAccountTask with a label string.
 */
package net.lanlatra.android.view;

class TaskHolder {
	
	CreateAccountTask task;
	String label;
	
	TaskHolder() {}
	
}

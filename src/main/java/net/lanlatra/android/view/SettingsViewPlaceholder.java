/*
 * Empty class with no fields or methods.
 */
package net.lanlatra.android.view;

class SettingsViewPlaceholder {
}

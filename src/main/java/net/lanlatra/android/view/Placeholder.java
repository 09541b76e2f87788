/*
 * Declares an empty package-private class with no members.
 */
package net.lanlatra.android.view;

class Placeholder {
}

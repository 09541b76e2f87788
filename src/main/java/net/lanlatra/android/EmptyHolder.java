/*
 * Declares an empty final class with no members or behavior.
 */
package net.lanlatra.android;

public final class EmptyHolder {}

/*
 * Side of a tutorial popup on which its pointer arrow is placed.
 */
package net.lanlatra.android.widget;

public enum PointerSide {
    LEFT, RIGHT, UP
};

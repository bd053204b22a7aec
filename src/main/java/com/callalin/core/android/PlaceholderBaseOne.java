package com.callalin.core.android;

/**
 * Empty abstract placeholder class.
 *
 * @suppress
 */
public abstract class PlaceholderBaseOne {
}

/*
 * Holds the library's version string as one compile-time constant.
 */
package com.callalin.core;

public class NXToyVersion {
    public static final String VERSION = "1.6.34";
}

/*
 * Holds the SDK's version string and build number as compile-time constants.
 */
package com.callalin.datasdk.util

object DataSDKVersion {
    const val BUILD_NUMBER = 4000001
    const val VERSION = "4.7.0"
}

/*
 * Lets an enum or another type give a string key for a log feature.
 */
package com.callalin.core_ktx.core.log.constant

interface NXPLogFeatureKey {
    val key: String
}

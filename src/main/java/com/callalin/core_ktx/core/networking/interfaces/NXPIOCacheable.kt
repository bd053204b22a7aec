/*
 * Adds to NXPCacheable a preference controller that, unless overridden, is fetched from
 * NXToyCommonPreferenceController.getInstance() on each access.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

interface NXPIOCacheable : NXPCacheable {
    val preferenceController: NXToyCommonPreferenceController
        get() {
            return NXToyCommonPreferenceController.getInstance()
        }
}

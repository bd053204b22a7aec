package com.callalin.core_ktx.core.android

import com.callalin.core.android.NXPContextInterface

/**
 * Default application config.
 */
open class NXPDefaultApplicationConfig(contextInterface: NXPContextInterface) :
    NXPApplicationConfig(contextInterface)

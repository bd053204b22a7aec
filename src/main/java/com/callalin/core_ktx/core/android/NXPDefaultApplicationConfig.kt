package com.callalin.core_ktx.core.android

/**
 * Default application config.
 */
open class NXPDefaultApplicationConfig(contextInterface: NXPContextInterface) :
    NXPApplicationConfig(contextInterface)

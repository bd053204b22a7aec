/*
 * Base for application configs holding a context interface; @Transient keeps it out of
 * serialization.
 */
package com.callalin.core_ktx.core.android

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPContextInterface

abstract class NXPApplicationConfig(@Transient val contextInterface: NXPContextInterface) :
    NXPApplicationConfigInterface

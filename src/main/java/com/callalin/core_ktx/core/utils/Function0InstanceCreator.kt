/*
 * Gson instance creator that returns a no-op lambda whenever a Function0<Unit> value must be
 * built.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

internal class Function0InstanceCreator: InstanceCreator<Function0<Unit>> {
    override fun createInstance(type: Type): Function0<Unit> {
        return { }
    }
}

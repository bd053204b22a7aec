/*
 * Gson instance creator that returns a no-op lambda which ignores both of its Void arguments.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

internal class Function2InstanceCreator: InstanceCreator<(Void, Void) -> Unit> {
    override fun createInstance(type: Type): (Void, Void) -> Unit {
        return { _, _ -> }
    }
}

/*
 * Gson instance creator that returns a one-argument lambda which ignores its Void argument and
 * does nothing.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

internal class Function1InstanceCreator: InstanceCreator<(Void) -> Unit> {
    override fun createInstance(type: Type): (Void) -> Unit {
        return { _ -> }
    }
}

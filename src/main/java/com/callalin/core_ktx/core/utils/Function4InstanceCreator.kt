/*
 * Gson instance creator that returns a no-op lambda which ignores all four Void arguments, for
 * four-parameter function types.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

internal class Function4InstanceCreator: InstanceCreator<(Void, Void, Void, Void) -> Unit> {
    override fun createInstance(type: Type): (Void, Void, Void, Void) -> Unit {
        return { _, _, _, _ -> }
    }
}

package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/** Leaves the compiler's synthetic fields (names starting with "$") out of the JSON. */
internal class SerializationExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.name.startsWith("$")

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

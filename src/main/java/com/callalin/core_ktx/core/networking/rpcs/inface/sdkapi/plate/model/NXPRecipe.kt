/*
 * Models one recipe entry of a plate, with free-form metadata kept as an untyped map.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPRecipe(
    val type: String,
    val title: String,
    val meta: Map<String, Any>
)

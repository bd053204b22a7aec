/*
 * Models a plate returned by the plate call: a title read from the display_title key, plus its
 * recipes.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal data class NXPPlate(
    @SerializedName("display_title")
    val title: String,
    val recipes: List<NXPRecipe>
)

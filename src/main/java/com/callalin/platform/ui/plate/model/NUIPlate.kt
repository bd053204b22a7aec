/*
 * Holds the result of a plate load: the plate title and its recipes after any filtering.
 */
package com.callalin.platform.ui.plate.model

data class NUIPlate(
    val title: String,
    val recipes: List<NUIRecipe>
)

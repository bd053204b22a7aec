package com.callalin.platform.ui.plate

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe

/**
 * Builds the base plate's usage logs (the plate shown, a recipe tapped, the plate closed) as JSON
 * and hands each to [send].
 */
abstract class NUIBasePlateLogger {
    private var group = 0
    private var plate: NUIPlate? = null

    fun init(group: Int, plate: NUIPlate) {
        this.group = group
        this.plate = plate
    }

    fun onDisplay() {
        send(log("display", mapOf("recipes" to plate?.recipes.orEmpty().map { it.code })))
    }

    fun onDismiss() {
        send(log("dismiss", emptyMap()))
    }

    fun onRecipeClick(recipe: NUIRecipe) {
        send(log("click", mapOf("recipe" to recipe.code, "recipeTitle" to recipe.title)))
    }

    private fun log(action: String, values: Map<String, Any>): String =
        NXPJsonUtil.toJsonString(mapOf("action" to action, "group" to group, "title" to plate?.title.orEmpty()) + values)

    abstract fun send(log: String)
}

/*
 * Creates a GameInfo recipe that holds the whole meta map as a JSON string, plus a rating mapped
 * from game_rating_type.
 */
package com.callalin.platform.ui.plate.model

internal object GameInfoFactory {
    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.GameInfo {
        val data = meta.toJsonString()
        // A missing key turns into the string "null", which, like any other unknown value, falls
        // back to ALL.
        val rating = when (meta["game_rating_type"].toString()) {
            "RATING_ALL" -> NUIRecipe.GameRating.ALL
            "RATING_12" -> NUIRecipe.GameRating.Y12
            "RATING_15" -> NUIRecipe.GameRating.Y15
            "RATING_TEST" -> NUIRecipe.GameRating.TEST
            "RATING_YOUTH_UNAVAILABLE" -> NUIRecipe.GameRating.JUVENILES
            else -> NUIRecipe.GameRating.ALL
        }

        return NUIRecipe.GameInfo(
            title = title,
            jsonString = data,
            rating = rating,
            code = code
        )
    }
}

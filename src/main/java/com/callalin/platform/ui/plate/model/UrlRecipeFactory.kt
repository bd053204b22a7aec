/*
 * Builds a Url, UrlExternal or UrlBypass recipe for the three URL type strings, and a
 * NotImplemented recipe for any other type. parseUrlData runs once per call, before the type is
 * checked, and all three link recipes share its URL and icon type.
 */
package com.callalin.platform.ui.plate.model

internal object UrlRecipeFactory {
    private fun Map<String, Any>.parseUrlData(): Pair<String, NUIRecipe.UrlIconType> {
        val url = this["url"]?.toString().orEmpty()
        val query = this["url_query"]?.toString().orEmpty()

        // The base and the query are joined with exactly one "?", so "a/b?" and "?x=1" give
        // "a/b?x=1". When either part is empty the bare url is used, so a query with no url gives
        // "".
        val finalUrl = if (url.isNotEmpty() && query.isNotEmpty()) {
            "${url.removeSuffix("?")}?${query.removePrefix("?")}"
        } else {
            url
        }

        // A missing or unknown icon_type gives LINK, the same as STANDARD.
        val iconType = when (this["icon_type"]?.toString()) {
            "STANDARD" -> NUIRecipe.UrlIconType.LINK
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION
            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            else -> NUIRecipe.UrlIconType.LINK
        }

        return finalUrl to iconType
    }

    fun create(
        type: String,
        title: String,
        meta: Map<String, Any>,
        code: String
    ): NUIRecipe {
        val (url, iconType) = meta.parseUrlData()
        // The branches differ only in the recipe class, so "GO_URL_BROWSER" gives UrlExternal. An
        // unmatched type gives NotImplemented, which stores that type string as its code in place
        // of the code that was passed in.
        return when (type) {
            NUIRecipeConstants.URL.type -> NUIRecipe.Url(
                title = title,
                url = url,
                type = iconType,
                code = code
            )
            NUIRecipeConstants.URL_EXTERNAL.type -> NUIRecipe.UrlExternal(
                title = title,
                url = url,
                type = iconType,
                code = code
            )
            NUIRecipeConstants.URL_BYPASS_AUTH.type -> NUIRecipe.UrlBypass(
                title = title,
                url = url,
                type = iconType,
                code = code
            )
            else -> NUIRecipe.NotImplemented(
                title = title,
                code = type
            )
        }
    }
}

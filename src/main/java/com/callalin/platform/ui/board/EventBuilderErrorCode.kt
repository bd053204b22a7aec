/*
 * Error codes in two ranges, 190000–190004 and 191000–191005, each turned into a localized
 * message. Integer codes come in through from, and errorMessage maps each constant to a string
 * resource that it reads through NUILocaleManager's localized context.
 */
package com.callalin.platform.ui.board

import android.content.Context

import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

enum class EventBuilderErrorCode(val code: Int) {
    CLOSE_BY_WEB(190000), INVALID_WEB_PARAMETERS(190001), INVALID_WEB_HEADERS(190002), FAILURE_WEB_AUTH(190003), FAILURE_WEB_FRONT(190004),

    EMPTY_PARAMETERS(191000), DO_NOT_SHOW_TODAY(191001), EMPTY_URL(191002), INVALID_LINK_TYPE(191003), FAILURE_PARSE(191004), NO_BROWSER_FOUND(191005);

    companion object {
        /**
         * Any code outside the list, such as 189999, becomes FAILURE_WEB_FRONT, not null.
         */
        fun from(code: Int) = values().firstOrNull { it.code == code } ?: FAILURE_WEB_FRONT

        /**
         * The when is used as an expression, so it has to cover every constant; a new constant
         * will not compile until it gets a branch here. Some codes share a message:
         * INVALID_WEB_PARAMETERS and EMPTY_PARAMETERS give the same string.
         */
        fun errorMessage(errorCode: EventBuilderErrorCode, context: Context): String {
            return when (errorCode) {
                CLOSE_BY_WEB -> R.string.npres_eventbuilder_closed
                INVALID_WEB_PARAMETERS, EMPTY_PARAMETERS -> R.string.npres_eventbuilder_invalid_parameters
                INVALID_WEB_HEADERS -> R.string.npres_eventbuilder_invalid_headers
                FAILURE_WEB_AUTH -> R.string.npres_eventbuilder_failure_auth
                FAILURE_WEB_FRONT -> R.string.npres_eventbuilder_failure_front
                DO_NOT_SHOW_TODAY -> R.string.npres_eventbuilder_do_not_show_today
                EMPTY_URL, INVALID_LINK_TYPE, FAILURE_PARSE -> R.string.npres_eventbuilder_failure_weblink
                NO_BROWSER_FOUND -> R.string.npres_eventbuilder_not_found_browser
            }.let {
                // The string is read from the localized context, not the given context, so it
                // follows NUILocaleManager's locale.
                NUILocaleManager.localizedContext(context).getString(it)
            }
        }
    }
}

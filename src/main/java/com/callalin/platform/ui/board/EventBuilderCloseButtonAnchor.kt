/*
 * Close button corners, each with a string value; lookup ignores case and falls back to TOP_RIGHT.
 */
package com.callalin.platform.ui.board

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion

enum class EventBuilderCloseButtonAnchor(val value: String) {
    TOP_LEFT("topLeft"),
    TOP_RIGHT("topRight"),
    BOTTOM_LEFT("bottomLeft"),
    BOTTOM_RIGHT("bottomRight");

    companion object {
        /**
         * Compares the string values without case, so "TOPLEFT" gives TOP_LEFT; an unmatched or
         * empty value logs an error and returns TOP_RIGHT.
         */
        fun from(value: String): EventBuilderCloseButtonAnchor {
            return values().firstOrNull {
                it.value.equals(value, ignoreCase = true)
            } ?: TOP_RIGHT.also {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] undefined close button anchor: $value, fallback to ${it.value}")
            }
        }
    }
}

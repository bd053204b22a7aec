/*
 * Immutable close button placement: anchor corner, offsets and size in dp.
 */
package com.callalin.platform.ui.board

data class EventBuilderCloseButtonLayout(
    val anchor: EventBuilderCloseButtonAnchor,
    val offsetXDp: Int,
    val offsetYDp: Int,
    val widthDp: Int,
    val heightDp: Int
)

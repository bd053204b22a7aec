/*
 * Clickable text span that passes each click, with the clicked view, to the lambda it was given,
 * and draws its text underlined in a fixed link color.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ActionClickableSpan(
    private val clickAction: (View) -> Unit
) : ClickableSpan() {

    override fun onClick(view: View) {
        clickAction.invoke(view)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = true
        // If the color string fails to parse, the span falls back to plain blue instead of
        // throwing.
        textPaint.color = try {
            Color.parseColor(
                COLOR_LINK
            )
        } catch (_: Throwable) {
            Color.BLUE
        }
    }

    companion object Cons {
        private const val COLOR_LINK = "#0A74FF"
    }
}

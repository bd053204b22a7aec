package com.callalin.platform.ui.community

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * Type 7 page marks: the pages share the bar's width, one segment a page.
 */
class NUICommunityHomeType7PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityPageIndicator(context, attrs, defStyleAttr) {

    override fun createIndicator(): View = View(context).apply {
        layoutParams = LayoutParams(0, dpToPx(2f), 1f)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
        }
    }
}

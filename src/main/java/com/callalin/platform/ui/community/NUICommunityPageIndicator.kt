package com.callalin.platform.ui.community

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * A row of page marks for the banner pagers: one mark a page, the current one opaque.
 */
open class NUICommunityPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var pageCount: Int = 0
        set(value) {
            field = value.coerceAtLeast(0)
            removeAllViews()
            repeat(field) { addView(createIndicator()) }
            updateSelection()
        }

    var currentIndex: Int = 0
        set(value) {
            field = value
            updateSelection()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    protected fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * One round dot a page.
     */
    protected open fun createIndicator(): View = View(context).apply {
        layoutParams = LayoutParams(dpToPx(6f), dpToPx(6f)).apply {
            marginStart = dpToPx(3f)
            marginEnd = dpToPx(3f)
        }
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
    }

    private fun updateSelection() {
        for (i in 0 until childCount) {
            getChildAt(i).alpha = if (i == currentIndex) 1f else 0.3f
        }
    }
}

/*
 * Draws a divider drawable under each visible RecyclerView child, across the parent's padded
 * width, after the items themselves are drawn. The drawable is loaded lazily from the resource on
 * first draw; if it cannot be loaded, nothing is drawn. useLastDivider decides whether the last
 * visible child also gets a divider.
 */
package com.callalin.platform.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple divider decorator for RecyclerView.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class NUISimpleDivideDecorator(
    val context: Context,
    private val dividerResourceId: Int,
    private val useLastDivider: Boolean = true
) : RecyclerView.ItemDecoration() {

    /**
     * Loaded once on first access and cached; a null result stays null and disables drawing.
     */
    private val mDivider: Drawable? by lazy {
        ContextCompat.getDrawable(context, dividerResourceId)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (null == mDivider) return

        val parentLeft = parent.paddingLeft
        val parentRight: Int = parent.width - parent.paddingRight

        // Inclusive last index: with 5 children this is 4 (all) or 3 (skip last); 0 children, or 1
        // child without a last divider, gives -1 and an empty loop.
        val count: Int =
            if (useLastDivider) parent.childCount - 1
            else parent.childCount - 2

        for (idx in 0..count) {
            val item: View = parent.getChildAt(idx)

            // RecyclerView gives its children RecyclerView.LayoutParams, which carry the item's
            // margins.
            val parentParams: ViewGroup.MarginLayoutParams =
                item.layoutParams as RecyclerView.LayoutParams

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            val parentTop: Int = item.bottom + parentParams.bottomMargin

            mDivider?.setBounds(parentLeft, parentTop, parentRight, parentTop + mDivider!!.intrinsicHeight)

            mDivider?.draw(canvas)
        }
    }
}

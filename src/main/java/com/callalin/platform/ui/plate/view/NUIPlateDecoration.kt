/*
 * Draws grid lines over the children of a RecyclerView laid out by a GridLayoutManager, including
 * each child's margins. Each cell draws its own right and bottom edges, and adds left and top
 * edges only in the first column and first row, so each shared edge is drawn once.
 */
package com.callalin.platform.ui.plate.view

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NUIPlateDecoration(private val border: Border) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Other layout managers get no borders.
        val gridLayoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val cols = gridLayoutManager.spanCount

        val paint = Paint().apply {
            strokeWidth = border.thickness
            color = border.color
            style = Paint.Style.STROKE
        }

        for (index in 0 until parent.childCount) {
            val child: View = parent.getChildAt(index)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams

            val from = child.left - layoutParams.leftMargin.toFloat()
            val to = child.right + layoutParams.rightMargin.toFloat()
            val top = child.top - layoutParams.topMargin.toFloat()
            val bottom = child.bottom + layoutParams.bottomMargin.toFloat()

            val position = parent.getChildAdapterPosition(child)
            // Column and row come from the adapter position, e.g. with 3 spans, position 4 gives
            // column 1 and row 1, so only the right and bottom lines are drawn.
            val left = position % cols
            val top2 = position / cols

            if (left == 0) {
                c.drawLine(from, top, from, bottom, paint)
            }
            // A detached child has NO_POSITION (-1), and -1 / cols is 0, so without this check it
            // would get a top line.
            if (position != RecyclerView.NO_POSITION && top2 == 0) {
                c.drawLine(from, top, to, top, paint)
            }

            // The right and bottom edges are drawn for every child.
            c.drawLine(to, top, to, bottom, paint)
            c.drawLine(from, bottom, to, bottom, paint)
        }
    }

    data class Border(
        /** 테두리 색상 */
        @ColorInt val color: Int,
        /** 테두리 두께 */
        @Px val thickness: Float
    )
}

/*
 * Builds a full-size loading overlay: a ConstraintLayout filled with a translucent theme color
 * that takes clicks and focus, holding a single indeterminate spinner centered inside it. All
 * children are created in init, so no child layout XML is needed.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.getAttributeData

class NUIProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // A clickable view consumes the touches it receives, so the views beneath the overlay do
        // not get them.
        isClickable = true
        isFocusable = true

        // Set background color with alpha on top.
        val rgb = getAttributeData(context, R.attr.toyColorSecondaryHigh)
        // An alpha of 77 out of 255 is about 0.30; any alpha already present in rgb is replaced,
        // and only its color channels are kept.
        setBackgroundColor(ColorUtils.setAlphaComponent(rgb, 77)) // ~30%

        // Define a new ProgressBar and add it to ConstraintLayout.
        val progressBar = ProgressBar(context)

        // Determine ProgressBar's layout parameters based on ConstraintLayout.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // Constraining all four edges to the parent centers the wrap-content spinner both
            // horizontally and vertically.
            topToTop = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        progressBar.layoutParams = params
        // Replaces the default spinner drawable; passing a null theme resolves the drawable
        // without any theme attributes.
        progressBar.indeterminateDrawable = ResourcesCompat.getDrawable(
            progressBar.resources, R.drawable.nx_progress_big_icon, null
        )

        addView(progressBar)
    }
}

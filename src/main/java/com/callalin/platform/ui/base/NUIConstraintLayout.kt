/*
 * Abstract ConstraintLayout whose subclasses put their setup in initView, which runs once after
 * XML inflation completes; building the view in code alone never triggers onFinishInflate.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class NUIConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    protected abstract fun initView()

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }
}

package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

class MTKInstantAutoCompleteTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle,
) : AutoCompleteTextView(context, attrs, defStyleAttr) {

    /**
     * Always true, so suggestions filter even on empty text and the threshold is ignored.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

}

package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import io.lorralor.sharedmodule.databinding.AppTestStatusItemBinding
import io.lorralor.sharedmodule.R

class MTKAppTestStatusItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before init because Kotlin runs initializers in order, and the setters called in
     * init write through this binding.
     */
    private val binding = AppTestStatusItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These properties read and write the views directly and hold no separate state.
     */
    var title: String
        get() = binding.title.text.toString()
        set(value) {
            binding.title.text = value
        }

    var detail: String
        get() = binding.detail.text.toString()
        set(value) {
            binding.detail.text = value
        }

    var detailColor: Int
        get() = binding.detail.currentTextColor
        set(value) {
            binding.detail.setTextColor(value)
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTestStatusItem)
        try {
            // Missing attributes fall back to "Completed", "10 minutes" and color_default.
            title = typedArray.getString(R.styleable.AppTestStatusItem_title) ?: "Completed"
            detail = typedArray.getString(R.styleable.AppTestStatusItem_detail) ?: "10 minutes"
            detailColor = typedArray.getColor(
                R.styleable.AppTestStatusItem_detailColor,
                ContextCompat.getColor(context, R.color.color_default)
            )
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle()
        }
    }
}

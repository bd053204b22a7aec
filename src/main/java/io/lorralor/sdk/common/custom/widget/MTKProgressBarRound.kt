package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import io.lorralor.sharedmodule.R

class MTKProgressBarRound(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {

    companion object {

    }

    var size: Int? = 0
    private var videoPurpose: Boolean = false

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MTKProgressBarRound, 0, 0).apply {
            try {
                size = getInteger(R.styleable.MTKProgressBarRound_size, 0)
                videoPurpose = getBoolean(R.styleable.MTKProgressBarRound_videoPurpose, false)
                // The drawable is chosen once from the XML attributes.
                updateIndeterminateDrawable()
            } finally {
                recycle()
            }
        }
    }

    /**
     * Only stores the flag. Call updateIndeterminateDrawable afterwards for it to take effect.
     */
    fun setVideoPurpose(videoPurpose: Boolean) {
        this.videoPurpose = videoPurpose
    }

    fun updateIndeterminateDrawable() {
        // Only size 1 depends on videoPurpose. Every other size, including null, uses the default
        // drawable.
        indeterminateDrawable = when(size) {
            0 -> resources.getDrawable(R.drawable.progress_round_default, context.theme)
            1 -> when (videoPurpose) {
                true -> resources.getDrawable(R.drawable.progress_round_video, context.theme)
                false -> resources.getDrawable(R.drawable.progress_round_size1, context.theme)
            }
            else -> resources.getDrawable(R.drawable.progress_round_default, context.theme)
        }
    }
}

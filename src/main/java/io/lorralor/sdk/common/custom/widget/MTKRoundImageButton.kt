package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.lorralor.sharedmodule.R

class MTKRoundImageButton(context: Context, attributeSet: AttributeSet?)
  : ConstraintLayout(context, attributeSet) {

  var button : ImageButton? = null
  var progressBar : ProgressBar? = null
  var src : Drawable? = null

  init {
    // inflate attaches the layout to this view, so the findViewById calls below find its children.
    inflate(context, R.layout.mtk_round_image_button, this)
    button = findViewById(R.id.button)
    progressBar = findViewById(R.id.progress_bar)

    attributeSet?.let {
      val typedArray = context.obtainStyledAttributes(
        attributeSet,
        R.styleable.MTKRoundImageButton,
        0,
        0
      )

      src = typedArray.getDrawable(R.styleable.MTKRoundImageButton_src)
      // With no src attribute the default icon is used. With no attributes at all, no image is
      // set.
      if (src == null) {
        src = ContextCompat.getDrawable(context, R.drawable.ic_default_src)
      }

      button?.setImageDrawable(src)

      typedArray.recycle()
    }
  }


  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)

    // The inner button is updated in a posted task, so its state changes after this call returns.
    Handler(Looper.getMainLooper()).post {
      setButtonEnabled(this, enabled)
    }
  }

  private fun setButtonEnabled(button: MTKRoundImageButton, enabled: Boolean) {
    button.button?.isEnabled = enabled
  }

  override fun setOnClickListener(l: OnClickListener?) {
    super.setOnClickListener(l)
    // The same listener goes on both views because the ImageButton takes clicks inside its own
    // bounds.
    button?.setOnClickListener(l)
  }

}

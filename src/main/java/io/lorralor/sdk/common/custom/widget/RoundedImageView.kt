package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import io.lorralor.sharedmodule.R

class RoundedImageView(context: Context, attributeSet: AttributeSet?) :
  AppCompatImageView(context, attributeSet) {

  private val path = Path()
  private val rect = RectF()

  var cornerRadius: Float = 0f
    set(value) {
      // An unchanged radius does not rebuild the outline provider.
      if (field == value) {
        return
      }
      field = value
      updateOutline()
    }

  init {
    // Sets up clipping before attributes are read. A radius of 0 from XML leaves this provider in
    // place.
    updateOutline()
    context.theme.obtainStyledAttributes(
      attributeSet,
      R.styleable.RoundedImageView, 0, 0).apply {

      try {
        cornerRadius = getDimension(R.styleable.RoundedImageView_cornerRadius, 0f)
      } finally {
        recycle()
      }
    }
  }

  private fun updateOutline() {
    outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View?, outline: Outline?) {
        // Reads cornerRadius each time the outline is queried, so it always uses the current
        // value.
        outline?.setRoundRect(0, 0, view!!.width, view.height, cornerRadius)
      }
    }
    clipToOutline = true
  }

  /**
   * Clips the drawing to the same rounded rectangle, covering the full view size, in addition to
   * the outline clip.
   */
  override fun onDraw(canvas: Canvas) {
    path.reset()
    rect.set(0F, 0F, width.toFloat(), height.toFloat())
    path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
    canvas.clipPath(path)
    super.onDraw(canvas)
  }
}

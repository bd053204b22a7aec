package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.lorralor.sdk.common.util.ViewCapture
import io.lorralor.sharedmodule.R

open class MTKRoundCornerLayout(context: Context, attributeSet: AttributeSet?)
  : LinearLayout(context, attributeSet) {

  var progressBar : ProgressBar? = null
  var hasRipple : Boolean = false
  var hasLoading : Boolean = false
  var onlyTopRound : Boolean = false
  var backgroundColor : Int? = null
  var borderWidth : Float = 0.0f
  var borderColor : Int? = null
  var cornerR : Float = 0.0f

  init {
      // Without attributes the layout gets no custom background and no progress bar.
      if (attributeSet != null) {
        val typedArray = context.obtainStyledAttributes(
          attributeSet,
          R.styleable.MTKRoundCornerLayout,
          0,
          0
        )

        hasRipple = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_hasRipple, false)
        hasLoading = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_hasLoading, false)
        onlyTopRound = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_onlyTopRound, false)
        backgroundColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_backgroundColor, context.getColor(R.color.color_default))
        // Read as a plain float and truncated to whole pixels by setStroke, so 1.8 becomes 1.
        borderWidth = typedArray.getFloat(R.styleable.MTKRoundCornerLayout_borderWidth, 0.0f)
        borderColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_borderColor, context.getColor(R.color.color_border))
        cornerR = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_PX,
          resources.getDimension(typedArray.getResourceId(R.styleable.MTKRoundCornerLayout_cornerRadius, R.dimen.default_corner_radius)),
          resources.displayMetrics
        )
        typedArray.recycle()

        // Never null here, because getColor was given a default.
        applyBorder(borderColor!!, borderWidth)
      }
  }

  /**
   * Relies on the fields set in init: colors, cornerR, onlyTopRound, hasRipple and hasLoading.
   */
  private fun applyBorder(borderColor: Int, borderWidth: Float) {
    val activeState = ColorStateList.valueOf(context.getColor(R.color.color_ripple))

    val circleShape = GradientDrawable()
    circleShape.setStroke(borderWidth.toInt(), borderColor)
    backgroundColor?.let { circleShape.setColor(it) }

    if (onlyTopRound) {
      // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so only
      // the top two corners are rounded.
      circleShape.cornerRadii = floatArrayOf(cornerR, cornerR, cornerR, cornerR, 0f, 0f, 0f, 0f)
    } else {
      circleShape.cornerRadius = cornerR
    }

    if (hasRipple) {
      // With a null mask the ripple is bounded by the rounded shape.
      val rippleDrawable = RippleDrawable(activeState, circleShape, null)
      background = rippleDrawable
      isHapticFeedbackEnabled = true
    } else {
      background = circleShape
    }

    if (hasLoading) {
      progressBar = ProgressBar(context)
      val pxSize : Int = ViewCapture.dpToPx(context, 24f).toInt()
      val params = LayoutParams(pxSize, pxSize)
      params.gravity = Gravity.CENTER
      // On the default background the accent tint is used. Any other background uses
      // color_progress.
      if (backgroundColor != context.getColor(R.color.color_default)) {
        progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.color_progress))
      } else {
        progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.color_progress_accent))
      }
      progressBar?.layoutParams = params
      // Starts hidden and is added as the last child, 24dp square and centered. Callers toggle its
      // visibility.
      progressBar?.visibility = View.GONE

      addView(progressBar)
    }
  }
}

/*
 * Helpers that style, fill and reset ImageView slots showing community home banners.
 * bindBannerSlot picks the portrait or landscape image URL from the current orientation and
 * connects clicks to the caller's callback. applyEmptyBannerSlot puts back the default drawable
 * and turns clicks off. applyBannerSlotStyle is applied separately and only sets the border and
 * scaling.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.community.models.NUICommunityBanner

internal fun ImageView.applyBannerSlotStyle(borderColor: Int, borderWidthDp: Float) {
    // Converts dp to pixels and truncates; for example, 1.5 dp at density 2.0 gives a 3 px stroke.
    val width = (borderWidthDp * resources.displayMetrics.density).toInt()
    val background = GradientDrawable().apply {
        // A fully transparent fill, so only the stroke is visible behind the image.
        setColor(0x00000000)
        setStroke(width, borderColor)
    }
    this.background = background
    scaleType = ImageView.ScaleType.FIT_XY
}

internal fun applyEmptyBannerSlot(slot: ImageView) {
    Glide.with(slot).clear(slot)
    slot.setImageResource(R.drawable.community_main_banner_default)
    slot.setOnClickListener(null)
    slot.isClickable = false
}

internal fun bindBannerSlot(
    slot: ImageView,
    banner: NUICommunityBanner,
    context: Context,
    onClick: (NUICommunityBanner) -> Unit
) {
    // Cancels any earlier load into this slot so a slower previous request cannot replace the new
    // banner's image.
    Glide.with(slot).clear(slot)
    // Every orientation value other than portrait uses the horizontal image.
    val imageUrl = when (getOrientation(context)) {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> banner.verticalImageUrl
        else -> banner.horizontalImageUrl
    }
    slot.setImageDrawable(null)
    if (!imageUrl.isNullOrEmpty()) {
        Glide.with(slot).load(imageUrl)
            .override(Int.MIN_VALUE)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .thumbnail(0.1f)
            .into(slot)
    } else {
        slot.setImageResource(R.drawable.community_main_banner_default)
    }
    // Each click reports this exact banner; applyEmptyBannerSlot is the function that removes the
    // listener again.
    slot.setOnSwallowClickListener { onClick.invoke(banner) }
}

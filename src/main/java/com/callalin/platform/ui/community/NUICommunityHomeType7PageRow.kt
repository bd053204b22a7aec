package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.databinding.NuiCommunityHomeType7MainBannersPageBinding

/**
 * One type 7 page: a big banner slot and two small ones. initView must run before setBanners.
 */
internal class NUICommunityHomeType7PageRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onBannerClick: ((NUICommunityBanner) -> Unit)? = null
    private lateinit var imageSlots: Array<ImageView>

    fun initView(listener: (NUICommunityBanner) -> Unit = {}) {
        val binding = NuiCommunityHomeType7MainBannersPageBinding.inflate(LayoutInflater.from(context), this, true)
        // Banner i goes to slot i: the first to the big slot.
        imageSlots = arrayOf(binding.bannerBig, binding.bannerSmall0, binding.bannerSmall1)
        onBannerClick = listener
    }

    fun setBanners(banners: List<NUICommunityBanner>) {
        imageSlots.forEachIndexed { index, imageSlot ->
            val banner = banners.getOrNull(index)
            if (banner != null) {
                bindBannerSlot(imageSlot, banner, context) { onBannerClick?.invoke(it) }
            } else {
                applyEmptyBannerSlot(imageSlot)
            }
        }
    }
}

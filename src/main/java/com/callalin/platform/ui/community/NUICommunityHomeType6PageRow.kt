/*
 * Shows one page of up to six banner images in a horizontal grid. initView must run before
 * setBanners, since it inflates the layout into this view, fills the lateinit slot array, styles
 * each slot with the type-6 border color and stores the click listener. setBanners then fills the
 * slots in order; banners past the sixth are not shown and missing ones get the empty slot style.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.databinding.NuiCommunityHomeType6MainBannersPageBinding

internal class NUICommunityHomeType6PageRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    private companion object {
        @Deprecated("더 이상 사용하지 않습니다.")
        const val SLOT_BORDER_WIDTH_DP = 1F
    }

    private var onBannerClick: ((NUICommunityBanner) -> Unit)? = null
    /**
     * Fixed order: slot i shows banner i of the page.
     */
    private lateinit var imageSlots: Array<ImageView>

    fun initView(listener: (NUICommunityBanner) -> Unit = {}) {
        val binding = NuiCommunityHomeType6MainBannersPageBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        imageSlots = arrayOf(
            binding.img0,
            binding.img1,
            binding.img2,
            binding.img3,
            binding.img4,
            binding.img5
        )

        // type6 배너용 테두리 색상을 이미지 슬롯에 적용합니다.
        imageSlots.forEach {
            // The border color is looked up from resources for every slot.
            it.applyBannerSlotStyle(
                ContextCompat.getColor(context, R.color.community_banner_slot_border_type6),
                SLOT_BORDER_WIDTH_DP
            )
        }

        onBannerClick = listener
        setOrientation(HORIZONTAL)
    }

    fun setBanners(banners: List<NUICommunityBanner>) {
        render(banners)
    }

    private fun render(banners: List<NUICommunityBanner>) {
        imageSlots.forEachIndexed { index, imageSlot ->
            val banner = banners.getOrNull(index)
            // A page with fewer banners than slots gets applyEmptyBannerSlot on the rest, since a
            // recycled row may still hold an earlier page's slots.
            if (banner != null) {
                bindBannerSlot(imageSlot, banner, context) {
                    // onBannerClick is read at click time, so it uses whatever listener initView
                    // stored.
                    onBannerClick?.invoke(it)
                }
            } else {
                applyEmptyBannerSlot(imageSlot)
            }
        }
    }
}

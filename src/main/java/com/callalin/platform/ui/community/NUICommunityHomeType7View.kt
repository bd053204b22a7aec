package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityInfo

/**
 * Community Home Type 7 배너 뷰
 */
class NUICommunityHomeType7View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeBannerViewBase(context, attrs, defStyleAttr) {

    override val logTag = "NUICommunityHomeType7View"

    override fun createViewModel(communityInfo: NUICommunityInfo): NUICommunityHomeBannerViewModelBase =
        NUICommunityHomeType7ViewModel(communityInfo)

    override fun createMainBannerAdapter(): RecyclerView.Adapter<*> =
        NUICommunityHomeType7MainBannerPagerAdapter(context, viewModel as NUICommunityHomeType7ViewModel, bannerClickListener)

    override fun createThreadAdapter() =
        NUICommunityHomeThreadAdapter(context, viewModel, threadClickListener)
}

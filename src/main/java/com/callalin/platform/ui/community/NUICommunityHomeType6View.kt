/*
 * Plugs the type-6 pieces into NUICommunityHomeBannerViewBase: a type-6 view model built from the
 * community info, the paging main banner adapter, and the shared thread adapter fed by the same
 * view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityInfo

/**
 * Community Home Type 6 배너 뷰
 */
class NUICommunityHomeType6View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeBannerViewBase(context, attrs, defStyleAttr) {

    /**
     * Logs from this view carry this name.
     */
    override val logTag = "NUICommunityHomeType6View"
    override fun createViewModel(communityInfo: NUICommunityInfo): NUICommunityHomeBannerViewModelBase =
        NUICommunityHomeType6ViewModel(communityInfo)
    /**
     * The cast needs viewModel to have come from createViewModel above; bannerClickListener is
     * taken from the base class.
     */
    override fun createMainBannerAdapter(): RecyclerView.Adapter<*> =
        NUICommunityHomeType6MainBannerPagerAdapter(context, viewModel as NUICommunityHomeType6ViewModel, bannerClickListener)

    override fun createThreadAdapter() =
        NUICommunityHomeThreadAdapter(context, viewModel, threadClickListener)
}

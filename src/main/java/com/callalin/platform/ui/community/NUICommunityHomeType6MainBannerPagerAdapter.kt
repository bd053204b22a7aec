/*
 * Supplies the pages of the type-6 main banner pager, each page a NUICommunityHomeType6PageRow
 * showing one slice of the view model's main banners. With more than one page the item count is
 * Int.MAX_VALUE and each position is folded back onto a page by modulo, so the pager keeps
 * scrolling around; otherwise there is a single item. Banner clicks reach the listener passed in.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityBanner

internal class NUICommunityHomeType6MainBannerPagerAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType6ViewModel,
    private val listener: (NUICommunityBanner) -> Unit
) : RecyclerView.Adapter<NUICommunityHomeType6MainBannerPagerAdapter.BannerPageViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerPageViewHolder {
        // Each page fills the pager and gets the click listener once at creation; binding only
        // swaps its banners.
        val bannerPageView = NUICommunityHomeType6PageRow(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            initView(listener)
        }
        return BannerPageViewHolder(bannerPageView)
    }

    override fun onBindViewHolder(holder: BannerPageViewHolder, position: Int) {
        val banners = viewModel.mainBanner
        // With no banners the single page is bound empty, so its slots take the empty style and
        // the page arithmetic below is skipped.
        if (banners.isEmpty()) {
            holder.bind(emptyList())
            return
        }

        // 데이터가 1개 이상이면, 현재 position을 기반으로 페이지 데이터 리스트(List<Banner>)를 계산합니다.
        val pageIndex = (position % viewModel.pageCount)
        val bannersPerPage = viewModel.bannersPerPage
        val startIndex = pageIndex * bannersPerPage

        // 페이지에 해당하는 배너 목록을 만듭니다.
        val pageBanners = banners.drop(startIndex).take(bannersPerPage)
        holder.bind(pageBanners)
    }

    override fun getItemCount(): Int {
        return if (viewModel.pageCount > 1) Int.MAX_VALUE else 1
    }

    class BannerPageViewHolder(private val pageRow: NUICommunityHomeType6PageRow) :
        RecyclerView.ViewHolder(pageRow) {
        fun bind(banners: List<NUICommunityBanner>) {
            pageRow.setBanners(banners)
        }
    }
}

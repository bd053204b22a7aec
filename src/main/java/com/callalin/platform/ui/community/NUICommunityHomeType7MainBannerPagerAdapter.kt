/*
 * Builds the pages of the type-7 main banner pager in the same way: every page is a
 * NUICommunityHomeType7PageRow bound to one slice of the view model's main banners. More than one
 * page makes the count Int.MAX_VALUE, and a modulo folds each position back onto a real page so
 * scrolling can continue without end; one page or none gives a single item.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityBanner

internal class NUICommunityHomeType7MainBannerPagerAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType7ViewModel,
    private val listener: (NUICommunityBanner) -> Unit,
) : RecyclerView.Adapter<NUICommunityHomeType7MainBannerPagerAdapter.BannerPageViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerPageViewHolder {
        // The listener is set once per created page; rebinding only changes the banners shown.
        val bannerPageView = NUICommunityHomeType7PageRow(context).apply {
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
        // No banners means one empty page, and the modulo and slicing below never run.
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

    class BannerPageViewHolder(private val pageRow: NUICommunityHomeType7PageRow) :
        RecyclerView.ViewHolder(pageRow) {
        fun bind(banners: List<NUICommunityBanner>) {
            pageRow.setBanners(banners)
        }
    }
}

/*
 * Feeds community banners from NUICommunityHomeType4ViewModel into a RecyclerView, with one
 * inflated light banner layout per item. The bannerType fixed at construction decides both which
 * view-model getter fills each position and how many items are reported. Each holder copies
 * orientation, type, banner width and a localized empty-state text into its binding once, when it
 * is created. When a holder is clicked, it hands its currently bound banner, if any, back to the
 * view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

class NUICommunityBannerAdapter (
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val bannerType: NUIBannerType
) :
    RecyclerView.Adapter<NUICommunityBannerAdapter.NUIBannerItemViewHolder>() {

    inner class NUIBannerItemViewHolder(
        private val binding: NuiCommunityBannerItemLightBinding,
        viewModel: NUICommunityHomeType4ViewModel,
        bannerType: NUIBannerType
    )
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, so these values are not refreshed if the view model changes them
         * later; only the banner is rebound per position.
         */
        init {
            binding.orientation = viewModel.orientation
            binding.type = bannerType
            binding.errorText.text = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_no_event_type4)
            binding.mainBannerWidth = viewModel.mainBannerWidth

            binding.root.setOnClickListener {
                handleBannerClick(binding, viewModel, it)
            }
        }

        private fun handleBannerClick(
            binding: NuiCommunityBannerItemLightBinding,
            model: NUICommunityHomeType4ViewModel,
            view: View
        ) {
            // A holder bound to a null banner ignores clicks.
            binding.banner?.let {
                model.onBannerClick(it)
            }
        }

        fun bind(banner: NUICommunityBanner?) {
            binding.banner = banner
            // Applies the new banner at once instead of on the next frame, so a recycled view does
            // not keep showing its previous banner.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIBannerItemViewHolder {
        return NUIBannerItemViewHolder(
            NuiCommunityBannerItemLightBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            ),
            viewModel,
            bannerType,
        )
    }

    /**
     * The adapter position is passed unchanged to the view-model getter chosen by bannerType.
     */
    override fun onBindViewHolder(holder: NUIBannerItemViewHolder, position: Int) {
        holder.bind(
            when(bannerType) {
                NUIBannerType.MAIN_BANNER -> viewModel.getMainBanner(position)
                NUIBannerType.SUB_BANNER -> viewModel.getSubBanner(position)
            }
        )
    }

    override fun getItemCount(): Int {
        return when(bannerType) {
            NUIBannerType.MAIN_BANNER -> {
                // If isMainBannerEmpty is true, the count is mainBannerCount. Otherwise a fixed
                // 1000 items are reported, so getMainBanner receives positions 0 to 999.
                when (viewModel.isMainBannerEmpty) {
                    true -> viewModel.mainBannerCount
                    false -> 1000
                }
            }

            NUIBannerType.SUB_BANNER -> viewModel.subBannerCount
        }
    }


}

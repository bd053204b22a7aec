/*
 * Binds the main-banner row. It shares the view model's orientation with the layout and sets up a
 * horizontal list fed by a banner adapter, and it recomputes each banner's width whenever the row
 * is laid out. When there are no banners, both scroll indicators are hidden. Otherwise the right
 * one is shown and the left one follows the scroll position.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import kotlin.math.roundToInt

internal class NUIMainBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityMainBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        binding.orientation = viewModel.orientation
        // Runs on every layout change. Each banner gets an equal share of the row width, rounded;
        // for example, a 1080px row with 3 banners gives 360.
        binding.root.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            viewModel.mainBannerWidth.set((view.width.toDouble() / viewModel.mainBannerCount).roundToInt())
        }
        binding.mainBannerRecyclerview.let { recyclerView ->
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.MAIN_BANNER)
            recyclerView.layoutManager = layoutManager
            if (viewModel.isMainBannerEmpty) {
                binding.leftIndicator.visibility = View.GONE
                binding.rightIndicator.visibility = View.GONE
            } else {
                binding.rightIndicator.visibility = View.VISIBLE
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The left indicator appears only after the list has scrolled away from
                        // its start. Nothing here hides the right one again.
                        binding.leftIndicator.visibility = if (recyclerView.computeHorizontalScrollOffset() == 0) View.GONE else View.VISIBLE
                    }
                })
            }
        }
    }
}

/*
 * Binds the sub-banner grid using the view model's span count and a sub-banner adapter. It
 * re-reads the span count whenever the orientation value changes, so the column count follows it.
 */
package com.callalin.platform.ui.community

import android.content.Context
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding

internal class NUISubBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunitySubBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        binding.subBannerView.let { recyclerView ->
            val layoutManager = GridLayoutManager(context, viewModel.subBannerSpanCount)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.SUB_BANNER)
            viewModel.orientation.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                // The sender and property id are ignored; any change on orientation simply reads
                // subBannerSpanCount again and applies it to the same layout manager.
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    layoutManager.spanCount = viewModel.subBannerSpanCount
                }
            })
        }
    }
}

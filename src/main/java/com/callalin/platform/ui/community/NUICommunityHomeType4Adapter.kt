/*
 * Drives a home list with exactly four rows in fixed order: main banner, sub banner, thread title
 * and thread list. Each position maps to its own view type, and each holder receives the shared
 * view model when it is created. onBindViewHolder does nothing, so the adapter never refreshes a
 * holder after creation.
 */
package com.callalin.platform.ui.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding

internal class NUICommunityHomeType4Adapter(
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUIHomeType4ViewHolder>() {

    private enum class NUIType(val code: Int) {
        MAIN_BANNER(0),
        SUB_BANNER(1),
        THREAD_TITLE(2),
        THREAD_LIST(3);

        companion object {
            /**
             * Linear search over the entries, returning null for an unknown code.
             */
            fun valueOrNullOf(code: Int): NUIType? = entries.find { it.code == code }
        }
    }

    /**
     * Positions 3 and above all map to THREAD_LIST; with a count of 4, each row gets a distinct
     * type.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            0 -> NUIType.MAIN_BANNER.code
            1 -> NUIType.SUB_BANNER.code
            2 -> NUIType.THREAD_TITLE.code
            else -> NUIType.THREAD_LIST.code
        }

    /**
     * Hard-coded, so the four rows exist whatever the view model holds.
     */
    override fun getItemCount(): Int = 4

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIHomeType4ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // An unknown view type falls back to the thread list holder instead of failing.
        return when (NUIType.valueOrNullOf(viewType) ?: NUIType.THREAD_LIST) {
            NUIType.MAIN_BANNER -> NUIMainBannerViewHolder(context, viewModel, NuiCommunityMainBannerViewLightBinding.inflate(inflater, parent, false))
            NUIType.SUB_BANNER -> NUISubBannerViewHolder(context, viewModel, NuiCommunitySubBannerViewLightBinding.inflate(inflater, parent, false))
            NUIType.THREAD_TITLE -> NUIThreadTitleViewHolder(context, viewModel, NuiCommunityThreadTitleViewLightBinding.inflate(inflater, parent, false))
            NUIType.THREAD_LIST -> NUIThreadListViewHolder(context, viewModel, NuiCommunityThreadListViewType4LightBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: NUIHomeType4ViewHolder, position: Int) { /* don't bind */ }
}

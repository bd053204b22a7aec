/*
 * Builds the thread list row of the type-4 community home: a vertical recycler view fed by
 * NUICommunityHomeType4ThreadAdapter, plus an empty-state icon and text that show when the view
 * model reports no threads. Callbacks on the view model's currentPage, subBoardId and
 * subBoardThreads re-read isThreadEmpty and redraw the whole adapter. The orientation callback
 * only moves the empty-state views. All callbacks are registered once in init and are not removed
 * in this class.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.roundToInt

/**
 * The binding and view model passed in here are captured by every callback below, so they stay
 * referenced for as long as the observables keep those callbacks.
 */
internal class NUIThreadListViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadListViewType4LightBinding,
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        // This is a one-time copy, so each callback below must assign it again, or the empty state
        // would stay as it was at construction.
        binding.isThreadEmpty = viewModel.isThreadEmpty
        val threadAdapter =
            NUICommunityHomeType4ThreadAdapter(context = context, viewModel = viewModel)
        // Starts with the main-news empty text; the subBoardId callback switches it to the
        // no-posts text once a sub-board is selected.
        binding.emptyThreadText.text =
            NUILocaleManager.localizedContext(context).getString(R.string.npres_community_no_main_news_type4)
        binding.threadListRecyclerview.apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false,
            )
            adapter = threadAdapter
        }

        // Applies the margins for the current orientation right away, because the callback below
        // fires only on later changes.
        updateEmptyThreadViewPosition(binding, viewModel)
        viewModel.orientation.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                updateEmptyThreadViewPosition(binding, viewModel)
            }
        })
        viewModel.currentPage.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                // A page change can replace every visible thread, so the whole list is redrawn
                // rather than a range.
                threadAdapter.notifyDataSetChanged()
            }
        })
        viewModel.subBoardId.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                // A null subBoardId counts as 0 and shows the main-news text; for example, an id
                // of 5 shows the no-posts text.
                val text =
                    if ((viewModel.subBoardId.get() ?: 0) > 0) R.string.npres_community_no_posts
                    else R.string.npres_community_no_main_news_type4
                binding.emptyThreadText.text =
                    NUILocaleManager.localizedContext(context).getString(text)
                threadAdapter.notifyDataSetChanged()
            }
        })
        viewModel.subBoardThreads.addOnListChangedCallback(object :
            ObservableList.OnListChangedCallback<ObservableList<NUICommunityThread?>?>() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(sender: ObservableList<NUICommunityThread?>?) {}

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeChanged(
                sender: ObservableList<NUICommunityThread?>?,
                positionStart: Int,
                itemCount: Int,
            ) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeInserted(
                sender: ObservableList<NUICommunityThread?>?,
                positionStart: Int,
                itemCount: Int,
            ) {
                // Any insert redraws the full list, whatever positionStart and itemCount are.
                binding.isThreadEmpty = viewModel.isThreadEmpty
                threadAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(
                sender: ObservableList<NUICommunityThread?>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int,
            ) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeRemoved(
                sender: ObservableList<NUICommunityThread?>?,
                positionStart: Int,
                itemCount: Int,
            ) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                threadAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Sets the empty-state margins from the orientation, converting dp to whole pixels with
     * rounding.
     */
    private fun updateEmptyThreadViewPosition(
        binding: NuiCommunityThreadListViewType4LightBinding,
        viewModel: NUICommunityHomeType4ViewModel,
    ) {
        // The cast assumes the icon's parent is a ConstraintLayout; any other parent would throw
        // ClassCastException here.
        var params = binding.emptyThreadIcon.layoutParams as ConstraintLayout.LayoutParams
        // Only ORIENTATION_LANDSCAPE gets the 30 dp top margin; portrait, undefined or null all
        // fall through to 97 dp.
        params.topMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE)
            30f.dpToPx().roundToInt()
        else
            97f.dpToPx().roundToInt()
        // Setting layoutParams again is what makes the view lay out with the new margin; changing
        // the field alone would not.
        binding.emptyThreadIcon.layoutParams = params

        params = binding.emptyThreadText.layoutParams as ConstraintLayout.LayoutParams
        // This uses the same landscape test for the text's bottom margin: 27 dp in landscape, 125
        // dp otherwise.
        params.bottomMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE)
            27f.dpToPx().roundToInt()
        else
            125f.dpToPx().roundToInt()
        binding.emptyThreadText.layoutParams = params
    }
}

/*
 * Hosts the type-4 community home: a recycler view driven by NUICommunityHomeType4Adapter, backed
 * by a view model that this view creates and owns. The setters forward listeners, community data,
 * orientation and sub-board threads into that view model. Null arguments are ignored, so an
 * earlier listener or handler stays in place.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.interfaces.NUICommunitySubBannerCallback
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBinding

internal class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr),
    NUICommunityContentView,
    NUICommunitySubBannerCallback {

    /**
     * Lazy, so bind(this) runs on first access, which must come after the child views are
     * inflated.
     */
    private val binding by lazy { NuiCommunityHomeType4ViewLightBinding.bind(this) }
    private val viewModel = NUICommunityHomeType4ViewModel()

    override fun initView() {
        with(binding.homeRecyclerView) {
            // Tells RecyclerView that adapter changes never alter its own size, so it can skip
            // relayout on them.
            setHasFixedSize(true)
            adapter = NUICommunityHomeType4Adapter(viewModel)
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun setBannerListener(listener: ((Any?) -> Unit)?) {
        listener?.let { viewModel.onBannerClickListener = it }
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        communityInfo?.communityHome?.let { viewModel.setListWithCommunityHome(it) }
    }

    fun setLinkHandler(handler: NUICommunityLinkHandler?) {
        handler?.let { viewModel.linkHandler = it }
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    fun setProgress(visibility: Int) {
        binding.progress.visibility = visibility
    }

    override fun setScreenOrientation(orientation: Int) {
        viewModel.orientation.set(orientation)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setSubBoardThreads(subBoardId: Int, threadsResponse: NUICommunityThreadsInfo) {
        viewModel.setSubBoardTitle(threadsResponse.boardTitle)
        viewModel.subBoardId.set(subBoardId)
        // The list is replaced, not appended: earlier threads are cleared and threads with
        // isAosHide set are dropped, so the list can hold fewer threads than the response.
        viewModel.subBoardThreads.clear()
        viewModel.subBoardThreads.addAll(threadsResponse.threads.filter { !it.isAosHide })
        setProgress(View.GONE)
    }

    override fun setThreadListener(listener: ((Any?) -> Unit)?) {
        listener?.let { viewModel.onThreadClickListener = it }
    }
}

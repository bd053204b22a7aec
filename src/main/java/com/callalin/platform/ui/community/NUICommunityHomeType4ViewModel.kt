/*
 * Holds the state behind a type-4 community home screen: a main banner carousel, a four-slot
 * sub-banner grid, and a thread list paged four at a time. setListWithCommunityHome must run
 * before any getter that reads communityHome. A subBoardId above zero switches the thread getters
 * from the home's place3 threads to subBoardThreads, and the orientation observable decides the
 * banner counts and grid columns.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import kotlin.math.min
import kotlin.math.roundToInt

class NUICommunityHomeType4ViewModel {
    companion object {
        const val MAIN_BANNER_LANDSCAPE_COUNT = 2
        const val MAIN_BANNER_PORTRAIT_COUNT = 1
        const val SUB_BANNER_COUNT = 4
        const val THREAD_COUNT_PER_PAGE = 4
    }

    /**
     * Assigned only through setListWithCommunityHome; reading a banner or thread getter before
     * that throws, since the property is lateinit.
     */
    lateinit var communityHome: NUICommunityHome

    var linkHandler: NUICommunityLinkHandler? = null
    var onBannerClickListener: ((NUICommunityBanner) -> Unit)? = null
    var onThreadClickListener: ((NUICommunityThread) -> Unit)? = null

    /**
     * Read back through getSubBoardTitle, which turns null into an empty string.
     */
    private var subBoardTitle: String? = null
    /**
     * A value above zero means a sub-board is selected, and goBoard sends it as the "board"
     * parameter.
     */
    val subBoardId = ObservableInt(0)
    val subBoardThreads: ObservableList<NUICommunityThread> = ObservableArrayList()

    val orientation = ObservableInt(Configuration.ORIENTATION_UNDEFINED)
    /**
     * 330 dp converted to pixels once and rounded to the nearest int.
     */
    val mainBannerWidth = ObservableInt(330f.dpToPx().roundToInt())
    /**
     * 1-based page of home threads, kept between 1 and lastPage by the page buttons.
     */
    val currentPage = ObservableInt(1)

    /**
     * Only portrait gives one banner; landscape and undefined orientation both give two.
     */
    val mainBannerCount: Int
        get() =
            if (orientation.get() == Configuration.ORIENTATION_PORTRAIT) MAIN_BANNER_PORTRAIT_COUNT
            else MAIN_BANNER_LANDSCAPE_COUNT

    val subBannerCount: Int
        get() = SUB_BANNER_COUNT

    /**
     * Four columns in landscape and two otherwise, so the four sub-banners fill one row or two.
     */
    val subBannerSpanCount: Int
        get() =
            if (orientation.get() == Configuration.ORIENTATION_LANDSCAPE) SUB_BANNER_COUNT
            else 2

    /**
     * True when place1 is missing as well as when no banner passes the type-4 filter.
     */
    val isMainBannerEmpty: Boolean
        get() =
            communityHome.place1?.getFilteringBanners(NUICommunityHome.Type.TYPE4)?.isEmpty() ?: true

    val isThreadEmpty: Boolean
        get() =
            if (subBoardId.get() > 0) subBoardThreads.isEmpty()
            else communityHome.place3?.threads
                ?.filterNot { it.isAosHide }?.isEmpty() == true

    /**
     * Visible home threads left from the page start, capped at four: with 10 visible threads, page
     * 3 starts at 8 and gives min(4, 2) = 2. In sub-board mode it is the whole sub-board list
     * size.
     */
    val currentPageThreadSize: Int
        get() =
            if (subBoardId.get() > 0) subBoardThreads.size
            else ((communityHome.place3?.threads?.filterNot { it.isAosHide }?.size ?: 0) - ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE))
            .let { min(THREAD_COUNT_PER_PAGE, it) }

    /**
     * Ceiling of visible home threads over four: 9 threads give 2 + 1 = 3 pages, 8 give 2, none
     * give 0. A sub-board always counts as one page.
     */
    val lastPage: Int
        get() =
            if (subBoardId.get() > 0) 1
            else (communityHome.place3?.threads?.filterNot { it.isAosHide }?.size ?: 0)
                .let { it / THREAD_COUNT_PER_PAGE + if (it % THREAD_COUNT_PER_PAGE > 0) 1 else 0 }

    /**
     * Wraps position by the filtered banner count, so any carousel position maps onto a banner:
     * position 5 with 2 banners reads index 1. Returns null when place1 is missing or nothing
     * passes the filter.
     */
    fun getMainBanner(position: Int) =
        communityHome.place1?.getFilteringBanners(NUICommunityHome.Type.TYPE4)
            ?.let {
                if (it.isEmpty()) null
                else it[position % it.size]
            }

    /**
     * Returns null for an index past the filtered place2 list instead of throwing.
     */
    fun getSubBanner(index: Int) =
        communityHome.place2?.getFilteringBanners(NUICommunityHome.Type.TYPE4)
            ?.getOrNull(index)

    fun getSubBoardTitle() = subBoardTitle ?: ""

    /**
     * Chooses by subBoardThreads being non-empty, not by subBoardId. For home threads, position is
     * relative to the current page: page 2, position 1 reads index 5 of the visible list. Needs
     * place3 set and the index in range.
     */
    fun getThread(position: Int) =
        if (subBoardThreads.isNotEmpty()) subBoardThreads[position]
        else communityHome.place3!!.threads
            .filterNot { it.isAosHide }
            .let {
                val pageStart = (currentPage.get() - 1) * THREAD_COUNT_PER_PAGE
                it[position + pageStart]
            }

    fun goBoard() {
        // Opens the board list page for the selected sub-board; does nothing when no link handler
        // is set.
        linkHandler?.handlePage("/sdk/board_list?", HashMap<String, Any?>().apply { put("board", subBoardId.get()) })
    }

    fun onBannerClick(banner: NUICommunityBanner) {
        onBannerClickListener?.invoke(banner)
    }

    fun onNextPageButtonClick() {
        // lastPage is recomputed from the thread list on each click, so the page never moves past
        // the last one.
        if (currentPage.get() >= lastPage) return
        currentPage.set(currentPage.get() + 1)
    }

    fun onPreviousPageButtonClick() {
        if (currentPage.get() == 1) return
        currentPage.set(currentPage.get() - 1)
    }

    fun onThreadClick(thread: NUICommunityThread) {
        onThreadClickListener?.invoke(thread)
    }

    /**
     * Returns to home threads on page 1; zeroing subBoardId and clearing subBoardThreads together
     * switch every thread getter back to place3.
     */
    fun resetSubBoard() {
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun setSubBoardTitle(title: String?) {
        subBoardTitle = title
    }

    fun setListWithCommunityHome(communityHome: NUICommunityHome) {
        this.communityHome = communityHome
    }
}

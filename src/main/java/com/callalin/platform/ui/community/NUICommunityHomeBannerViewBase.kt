/*
 * Builds a community home panel with four parts: a paged main banner with arrow and dot
 * indicators, a grid of up to four sub-banners, a short thread list, and an empty-state message.
 * Setup runs only when setCommunityInfo builds the view model, and only if both click listeners
 * were set beforehand. initView then finds the child views, lays out for the current orientation,
 * and wires the indicators, thread list and buttons. setScreenOrientation pauses auto-scroll,
 * rebuilds the banner adapter and regrids the sub-banners. Sub-banner clicks and the show-all
 * button share a selected board id and title stored on the view model.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunitySubBannerCallback
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.community.models.getSubBoardLabelColorInfos
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Subclasses supply the log tag, view model and both adapters. Call setBannerListener and
 * setThreadListener before setCommunityInfo, because initView runs only from that call and returns
 * without doing anything while either listener is unset.
 */
abstract class NUICommunityHomeBannerViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr), NUICommunityContentView, NUICommunitySubBannerCallback {

    /**
     * Both grid shapes hold four cells, 2x2 in portrait and 1x4 in landscape, which matches
     * SUB_BANNER_COUNT. Every sub-banner slot therefore has a cell in either orientation.
     */
    private companion object {
        /**
         * @suppress
         */
        const val PORT_ROW_COUNT = 2

        /**
         * @suppress
         */
        const val PORT_COLUMN_COUNT = 2

        /**
         * @suppress
         */
        const val LAND_ROW_COUNT = 1

        /**
         * @suppress
         */
        const val LAND_COLUMN_COUNT = 4

        /**
         * @suppress
         */
        const val SUB_BANNER_COUNT = 4
    }

    protected abstract val logTag: String

    /**
     * Replaced on each non-null setCommunityInfo call. Every public entry point checks
     * isInitialized before touching it.
     */
    protected lateinit var viewModel: NUICommunityHomeBannerViewModelBase

    protected abstract fun createViewModel(communityInfo: NUICommunityInfo): NUICommunityHomeBannerViewModelBase
    protected abstract fun createMainBannerAdapter(): RecyclerView.Adapter<*>
    protected abstract fun createThreadAdapter(): NUICommunityHomeThreadAdapter

    /**
     * Stays uninitialized if only null was ever passed to setBannerListener, which is why initView
     * and setScreenOrientation check it first.
     */
    protected lateinit var bannerClickListener: ((Any?) -> Unit)
    protected lateinit var mainBannerPager: ViewPager2
    private lateinit var leftIndicator: View
    private lateinit var rightIndicator: View
    protected lateinit var pageIndicator: NUICommunityPageIndicator

    private lateinit var threadRecyclerView: RecyclerView
    protected lateinit var threadClickListener: ((Any?) -> Unit)
    private lateinit var btnShowLeftImg: View
    private lateinit var btnShowAllArea: View
    private lateinit var threadHeaderArea: ViewGroup

    /**
     * @suppress
     */
    private lateinit var subBannerView: GridLayout

    /**
     * @suppress
     */
    private lateinit var mainBannerArea: ConstraintLayout
    private lateinit var emptyThread: ViewGroup
    private lateinit var emptyThreadText: TextView
    /**
     * Kept so a repeated setupBannerIndicators can unregister the previous callback rather than
     * stack a second one on the pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Kept so a repeated setupThreadRecycler can remove the earlier divider before adding a new
     * one.
     */
    private var threadDivider: DividerItemDecoration? = null

    override fun initView() {
        ToyLog.d(Community.COMMUNITY, this.logTag +" initView called")
        if (!::viewModel.isInitialized
            || !::bannerClickListener.isInitialized
            || !::threadClickListener.isInitialized
        ) return

        findViews()
        mainBannerPager.adapter = createMainBannerAdapter()

        // Must follow findViews, since it uses subBannerView, mainBannerArea and mainBannerPager.
        // It also installs a fresh banner adapter and restores the pager position.
        setScreenOrientation(getOrientation(context))
        setupBannerIndicators()
        setupThreadRecycler()
        setupButtonActions()
        if (viewModel.isAutoScrollEnabled)  {
            startBannerAutoScroll()
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view can be detached before setCommunityInfo was ever called, so return early
        // instead of reading an uninitialized view model.
        if (!::viewModel.isInitialized) return
        if (viewModel.isAutoScrollEnabled)  {
            stopBannerAutoScroll()
        }
    }

    override fun setBannerListener(listener: ((Any?) -> Unit)?) {
        ToyLog.d(Community.COMMUNITY, logTag +" setBannerListener called")
        // A null listener is ignored and any previously set listener is kept.
        if (listener == null) return
        bannerClickListener = listener
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        // Null info leaves the current view model and views unchanged.
        communityInfo ?: return
        viewModel = createViewModel(communityInfo)
        initView()
    }

    // check boolean methods in viewModel for orientation change, do this workflow
    // stop banner scroll
    // adjust banner height, grid count, set data
    // restart banner scroll
    @SuppressLint("NotifyDataSetChanged")
    override fun setScreenOrientation(orientation: Int) {
        if (!::viewModel.isInitialized || !::bannerClickListener.isInitialized
            || !::threadClickListener.isInitialized
        ) return

        if (viewModel.isAutoScrollEnabled) {
            stopBannerAutoScroll()
        }

        mainBannerPager.adapter = createMainBannerAdapter()

        subBannerView.apply {
            adjustMainBannerHeight(mainBannerArea, orientation)
            // Only existing children are regridded, capped at four. A grid with three children
            // regrids just those three.
            updateSubBannerGrid(orientation, childCount.coerceAtMost(SUB_BANNER_COUNT))
            // Images and clicks are bound before the grid's aspect ratio is applied and the layout
            // is requested.
            bindSubBanners(this, viewModel.subBanner, orientation)
            adjustSubBannerHeight(this, orientation)
            requestLayout()
        }

        mainBannerPager.setCurrentItem(viewModel.targetPosition, false)

        if (viewModel.isAutoScrollEnabled) {
            startBannerAutoScroll()
        }
    }

    /**
     * Adjusts the height of the main banner according to screen orientation.
     *
     * @param mainBanner targetLayout
     * @param orientation screen orientation
     */
    private fun adjustMainBannerHeight(mainBanner: View, orientation: Int) {
        // Assumes the banner sits in a ConstraintLayout. Its height follows from its width through
        // the ratio string the view model picks for this orientation.
        val lp = mainBanner.layoutParams as ConstraintLayout.LayoutParams
        lp.dimensionRatio = viewModel.calcMainBannerRatio(orientation)
        mainBanner.layoutParams = lp
    }

    /**
     * Adjusts the grid layout size of the sub-banner section.
     *
     * @param subBannerView targetLayout
     * @param orientation screen orientation
     */
    private fun adjustSubBannerHeight(subBannerView: GridLayout, orientation: Int) {
        val lp = subBannerView.layoutParams as ConstraintLayout.LayoutParams
        lp.dimensionRatio = viewModel.calcSubBannerRatio(orientation)
        subBannerView.layoutParams = lp
    }

    /**
     * Binds sub-banner data based on the current screen orientation.
     *
     * @param subBannerView target GridLayout
     * @param subBanners List of NUICommunityBanner
     * @param orientation screen orientation
     */
    private fun bindSubBanners(subBannerView: GridLayout, subBanners: List<NUICommunityBanner>, orientation: Int) {
        // Walks the four slots by child index. A slot that is missing or is not an ImageView is
        // skipped. A slot without banner data gets the default image and loses its click listener,
        // so a click from an earlier bind cannot fire.
        repeat(SUB_BANNER_COUNT) { i ->
            val imageView = subBannerView.getChildAt(i) as? ImageView
            imageView ?: return@repeat
            val banner = subBanners.getOrNull(i)
            banner ?: run {
                imageView.setOnClickListener(null)
                imageView.setImageResource(R.drawable.community_sub_banner_default)
                return@repeat
            }
            val url = viewModel.selectBannerImageUrl(banner, orientation)
            // A null or empty URL falls back to the default drawable instead of calling Glide.
            if (!url.isNullOrEmpty()) {
                Glide.with(imageView).load(url).into(imageView)
            } else {
                imageView.setImageResource(R.drawable.community_sub_banner_default)
            }
            // Every click reports the banner. Only TAB links also record the board id and title,
            // with nulls stored as empty strings, for the show-all button to use later.
            imageView.setOnClickListener {
                bannerClickListener.invoke(banner)
                if (banner.linkType == NUICommunityBanner.LinkType.TAB) {
                    viewModel.selectedSubBannerBoardId = banner.linkValue ?: ""
                    viewModel.selectedSubBannerTitle = banner.title ?: ""
                }
            }
        }
    }

    /**
     * Updates the GridLayout configuration of the sub-banners based on orientation.
     * - PORT: 2x2 grid (2 columns, 2 rows)
     * - LAND: 1x4 grid (4 columns, 1 row)
     *
     * @param orientation screen orientation (landscape or portrait)
     * @param childCount Number of sub-banner items (capped at SUB_BANNER_COUNT)
     */
    private fun updateSubBannerGrid(
        orientation: Int,
        childCount: Int
    ) {
        // Landscape puts each child in row 0 at column i. Portrait wraps every two: i=2 gives
        // column 0, row 1, and i=3 gives column 1, row 1. The weight 1f shares space evenly
        // between cells.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            repeat(childCount) { i ->
                val child = subBannerView.getChildAt(i)
                val lp = (child.layoutParams as GridLayout.LayoutParams).apply {
                    rowSpec = GridLayout.spec(0, 1f)
                    columnSpec = GridLayout.spec(i, 1f)
                }
                child.layoutParams = lp
            }
            subBannerView.rowCount = LAND_ROW_COUNT
            subBannerView.columnCount = LAND_COLUMN_COUNT
        } else {
            repeat(childCount) { i ->
                val child = subBannerView.getChildAt(i)
                val lp = (child.layoutParams as GridLayout.LayoutParams).apply {
                    columnSpec = GridLayout.spec(i % PORT_COLUMN_COUNT, 1f)
                    rowSpec = GridLayout.spec(i / PORT_COLUMN_COUNT, 1f)
                }
                child.layoutParams = lp
            }
            subBannerView.columnCount = PORT_COLUMN_COUNT
            subBannerView.rowCount = PORT_ROW_COUNT
        }
    }

    override fun setSubBoardThreads(
        subBoardId: Int,
        threadsResponse: NUICommunityThreadsInfo
    ) {
        // Threads may arrive before initView has found the views, and are dropped in that case.
        if (!::viewModel.isInitialized || !::threadRecyclerView.isInitialized) return
        // If the adapter is not the expected type, the list is not submitted, but the visibility
        // of the empty state and the list is still updated.
        val adapter = threadRecyclerView.adapter as? NUICommunityHomeThreadAdapter
        viewModel.subBannerTitle = threadsResponse.boardTitle ?: ""
        // Threads flagged isAosHide are removed before display, so a board whose threads are all
        // hidden shows the no-posts message.
        val visibleThreads = threadsResponse.threads.filterNot { it.isAosHide }
        adapter?.submitList(visibleThreads)
        // Emptiness is taken from the thread list after the isAosHide filter.
        val isEmpty = visibleThreads.isEmpty()
        emptyThread.visibility = if (isEmpty) View.VISIBLE else View.GONE
        emptyThreadText.text =
            NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_community_no_posts)
        threadRecyclerView.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        // The header is always shown here. The show-left button hides it again.
        threadHeaderArea.visibility = View.VISIBLE
    }

    override fun setThreadListener(listener: ((Any?) -> Unit)?) {
        ToyLog.d(Community.COMMUNITY, logTag +" setThreadListener called")
        if (listener == null) return
        threadClickListener = listener
    }

    /**
     * @suppress
     */
    private fun findViews() {
        // requireViewById throws if the inflated layout lacks any of these ids.
        mainBannerPager = requireViewById(R.id.main_banner_pager)
        leftIndicator = requireViewById(R.id.left_indicator)
        rightIndicator = requireViewById(R.id.right_indicator)
        pageIndicator = requireViewById(R.id.indicator)
        threadRecyclerView = requireViewById(R.id.thread_recyclerView)
        subBannerView = requireViewById(R.id.sub_banner_view)
        mainBannerArea = requireViewById(R.id.bannerArea)
        btnShowLeftImg = requireViewById(R.id.btn_show_left_img)
        btnShowAllArea = requireViewById(R.id.btn_show_all_area)
        threadHeaderArea = requireViewById(R.id.thread_header_area)
        emptyThread = requireViewById(R.id.empty_thread)
        emptyThreadText = requireViewById(R.id.empty_thread_text)
    }

    /**
     * Check if banners can scroll & adjust arrows
     */
    private fun setupBannerIndicators() {
        val activateIndicators = viewModel.shouldShowIndicators
        // The old callback is dropped first, so the pager never holds two callbacks after
        // re-setup.
        pageChangeCallback?.let { mainBannerPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        // With indicators off, the arrows and dots are hidden and neither the page callback nor
        // the arrow click listeners are installed.
        if (!activateIndicators) {
            leftIndicator.visibility = View.GONE
            rightIndicator.visibility = View.GONE
            pageIndicator.visibility = View.GONE
            return
        } else
            pageIndicator.visibility = View.VISIBLE
        pageIndicator.pageCount = viewModel.pageCount
        // Maps the saved pager position onto a dot index. For example, position 7 with 3 pages
        // gives dot 1.
        pageIndicator.currentIndex = viewModel.lastIndexOnPager % viewModel.pageCount

        mainBannerPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // This is the last adapter index, not viewModel.pageCount. With 6 adapter items,
                // position 5 hides the right arrow and position 0 hides the left one.
                val pageCount = (mainBannerPager.adapter?.itemCount ?: 0) - 1
                leftIndicator.visibility = if (position == 0) View.GONE else View.VISIBLE
                rightIndicator.visibility = if (position == pageCount) View.GONE else View.VISIBLE
                pageIndicator.currentIndex = position % viewModel.pageCount
                // Saved so a later setup can restore the dot to match the pager.
                viewModel.lastIndexOnPager = position
            }
        }.also { pageChangeCallback = it })
        leftIndicator.setOnClickListener {
            if (mainBannerPager.currentItem > 0) {
                // Steps back one page and stops at the first item.
                mainBannerPager.currentItem -= 1
            }
        }
        
        rightIndicator.setOnClickListener {
            val nextPos = mainBannerPager.currentItem + 1
            val lastIndex = (mainBannerPager.adapter?.itemCount ?: 0) - 1
            // Advances only while a next item exists in the adapter, so the right arrow does
            // nothing on the last page.
            if (nextPos <= lastIndex) {
                mainBannerPager.currentItem = nextPos
            }
        }
    }

    /**
     * Setup init for thread recycler view
     */
    private fun setupThreadRecycler() {
        // The ViewPager2 vertical constant is used here as the list orientation, and the list
        // scrolls vertically.
        threadRecyclerView.layoutManager = LinearLayoutManager(
            threadRecyclerView.context,
            ViewPager2.ORIENTATION_VERTICAL,
            false
        )
        threadRecyclerView.adapter = createThreadAdapter().apply {
            // Shows at most the first four threads. PREVENT_WHEN_EMPTY holds back scroll-state
            // restoration until the adapter has items.
            submitList(viewModel.threads.take(4))
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            subBannerLabelColorInfos = viewModel.subBanner.getSubBoardLabelColorInfos()

            // Emptiness is checked on the full thread list, not on the four shown items.
            val isEmpty = viewModel.threads.isEmpty()
            emptyThread.visibility = if (isEmpty) View.VISIBLE else View.GONE
            emptyThreadText.text =
                 NUILocaleManager.localizedContext(this.context)
                    .getString(R.string.npres_community_no_main_news_type4)
            threadRecyclerView.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        }
        val dividerItemDecoration = DividerItemDecoration(threadRecyclerView.context, DividerItemDecoration.VERTICAL)
        // The divider is 1dp tall in pixels. For example, density 3.0 gives a 3px line.
        val divider = GradientDrawable().apply {
            setColor(ContextCompat.getColor(threadRecyclerView.context, R.color.community_thread_divider_color))
            setSize(
                0,
                (1 * threadRecyclerView.context.resources.displayMetrics.density).toInt()
            )
        }
        dividerItemDecoration.setDrawable(divider)
        // Prevents a second divider when initView runs again for new community info.
        threadDivider?.let { threadRecyclerView.removeItemDecoration(it) }
        threadRecyclerView.addItemDecoration(dividerItemDecoration)
        threadDivider = dividerItemDecoration
    }

    /**
     * Setup behavior for button show all & show left image
     */
    private fun setupButtonActions() {
        btnShowLeftImg.setOnClickListener {
            threadHeaderArea.visibility = View.GONE
            // resetThreads reports how many threads remain. A missing adapter counts as 0, which
            // shows the empty message and hides the list.
            val count = (threadRecyclerView.adapter as? NUICommunityHomeThreadAdapter)?.resetThreads() ?: 0
            emptyThread.visibility = if (count > 0) View.GONE else View.VISIBLE
            emptyThreadText.text = NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_community_no_main_news_type4)
            threadRecyclerView.visibility = if (count > 0) View.VISIBLE else View.GONE
            // Clears the TAB selection, so show-all afterwards sends empty board id and title
            // values.
            viewModel.selectedSubBannerBoardId = ""
            viewModel.selectedSubBannerTitle = ""
        }
        btnShowAllArea.setOnClickListener {
            // Always reports a BOARD link built from the stored selection. The values are empty
            // strings unless a TAB sub-banner was clicked since the last reset.
            val banner = NUICommunityBanner(
                title = viewModel.selectedSubBannerTitle,
                linkType = NUICommunityBanner.LinkType.BOARD,
                linkValue = viewModel.selectedSubBannerBoardId
            )
            bannerClickListener.invoke(banner)
        }
    }

    protected open fun startBannerAutoScroll() {
        viewModel.startAutoScroll(mainBannerPager)
    }

    protected open fun stopBannerAutoScroll() {
        viewModel.stopAutoScroll()
    }
}

/*
 * Shows main banners in a ViewPager that loops and scrolls itself, with a page indicator. For two
 * or more banners the adapter adds two copy pages: the last banner at position 0 and the first
 * banner at the end, with the real banners in between. When a scroll settles on a copy, the view
 * jumps without animation to the matching real page, so paging past either end looks continuous.
 * Auto-scroll posts a runnable on the main handler; it stops when the user drags or the view is
 * hidden, and restarts each time scrolling goes idle or the view becomes visible.
 * selectedPageIndex is shared by the page listener, the runnable and setBanners.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityFullBannerView extends NUIConstraintLayout
                                 implements NUICommunityContentView, ViewPager.OnPageChangeListener
{
    /**
     * Milliseconds between automatic page advances.
     */
    private final static int autoScrollInterval = 5000;

    private NUICommunityPageIndicator pageIndicator;
    private ViewPager viewPager;
    private BannerViewPagerAdapter pagerAdapter;
    private Handler autoScrollHandler;
    private Function1 bannerListener;
    /**
     * Raw pager position, copy pages included, not the banner index.
     */
    private int selectedPageIndex;
    /**
     * Remembered so that an adapter created by a later setBanners call starts with the current
     * orientation.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

    public NUICommunityFullBannerView(Context context) {
        super(context);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView()
    {
        pageIndicator = (NUICommunityPageIndicator) findViewById(R.id.page_indicator);
        viewPager = (ViewPager) findViewById(R.id.banner_view_pager);

        if(viewPager != null)
            viewPager.addOnPageChangeListener(this);

        // The runnable moves the ViewPager, so it has to run on the main thread.
        autoScrollHandler = NXActivityUtil.getMainHandler();
    }

    public void startAutoScroll()
    {
        // With zero or one page there is nothing to scroll; this also covers setVisibility being
        // called before any banners are set.
        if (pagerAdapter == null || pagerAdapter.getCount() <= 1) {
            return;
        }

        // Removing first keeps at most one pending advance, however often start is called.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll()
    {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void setVisibility(int visibility)
    {
        // The base visibility is applied first, then the timer follows it, so a hidden pager never
        // keeps advancing.
        super.setVisibility(visibility);

        if(visibility == View.VISIBLE)
            startAutoScroll();
        else
            stopAutoScroll();
    }

    public void setBannerListener(Function1 bannerListener)
    {
        this.bannerListener = bannerListener;
    }

    public void setBanners(List<NUICommunityBanner> banners)
    {
        int bannerCount = 0;

        if(banners != null)
            bannerCount = banners.size();

        if(viewPager != null)
        {
            // Each call builds a new adapter, so views cached by the previous adapter are dropped
            // and every page is inflated again.
            pagerAdapter = new BannerViewPagerAdapter(banners);
            pagerAdapter.setOrientation(screenOrientation);

            viewPager.setAdapter(pagerAdapter);

            if (bannerCount > 1)
            {
                // Position 1 holds the first real banner, because position 0 is the copy of the
                // last one; with 3 banners the pager has 5 pages and starts at 1.
                viewPager.setCurrentItem(1, false);
                selectedPageIndex = 1;
            } else {
                viewPager.setCurrentItem(0, false);
                selectedPageIndex = 0;
            }
        }

        if(pageIndicator != null)
            pageIndicator.setPageCount(bannerCount);
    }

    //region Implements ViewPager.OnPageChangeListener interface
    /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position)
    {
        selectedPageIndex = position;

        if(pagerAdapter == null || pageIndicator == null)
            return;

        int count = pagerAdapter.getCount();

        if(count > 1)
        {
            int currentIndex;

            // Maps a pager position to a banner index; with 3 banners (5 pages), position 0 shows
            // index 2, position 4 shows index 0, and positions 1 to 3 show 0 to 2.
            if(selectedPageIndex <= 0)
                currentIndex = count - 3;
            else if(selectedPageIndex >= count - 1)
                currentIndex = 0;
            else
                currentIndex = selectedPageIndex - 1;

            pageIndicator.setCurrentIndex(currentIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if(pagerAdapter == null)
            return;

        if(state == ViewPager.SCROLL_STATE_DRAGGING)
            stopAutoScroll();
        else if(state == ViewPager.SCROLL_STATE_IDLE)
        {
            int count = pagerAdapter.getCount();

            if(count <= 1)
                return;

            // With 3 banners, settling on position 0 jumps to 3 and settling on 4 jumps to 1; the
            // jump calls onPageSelected again, which updates selectedPageIndex to the real page.
            if (selectedPageIndex == 0) {
                viewPager.setCurrentItem(count - 2, false);
            } else if (selectedPageIndex == count - 1) {
                viewPager.setCurrentItem(1, false);
            }

            // The runnable does not repost itself, so this restart after each settle, including
            // settles after automatic advances, is what keeps auto-scroll going.
            startAutoScroll();
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    //endregion

    class BannerViewPagerAdapter extends PagerAdapter
    {
        /**
         * The caller's list is kept by reference, and the banners are read from it whenever a page
         * is bound.
         */
        private final List<NUICommunityBanner> banners;
        private final int pageCount;
        /**
         * Views keyed by page position, so each position is inflated at most once per adapter and
         * reused whenever the pager instantiates it again.
         */
        private final SparseArray<NUICommunityBannerView> cachedBannerItems = new SparseArray<>();
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        BannerViewPagerAdapter(List<NUICommunityBanner> banners)
        {
            this.banners = banners;

            int bannerCount = 0;

            if(banners != null)
                bannerCount = banners.size();

            if(bannerCount > 1)
                this.pageCount = bannerCount + 2;
            else
                this.pageCount = bannerCount;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // The view is only removed from the container; it stays in the cache for the next
            // instantiateItem at that position.
            container.removeView((NUICommunityBannerView)object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            NUICommunityBannerView bannerItem = cachedBannerItems.get(position);

            if(bannerItem == null)
            {
                bannerItem = (NUICommunityBannerView)View.inflate(getContext(), R.layout.nxp_community_banner_item_light, null);
                // A page keeps the listener in effect when it was first created, since cached
                // pages are not given a new one.
                bannerItem.setOnClickBannerListener(bannerListener);
                cachedBannerItems.put(position, bannerItem);
            }
            // Cached pages are rebound on every instantiation, which is how a new orientation
            // reaches them, and every page is drawn as a MainBanner on a TYPE1 home.
            bannerItem.setBanner(getBanner(position), orientation, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1);
            container.addView(bannerItem);

            return bannerItem;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
            // setOrientation redraws them all.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        private NUICommunityBanner getBanner(int position)
        {
            if(pageCount == 0)
                return null;
            else if(pageCount == 1)
                return position == 0 ? banners.get(position) : null;

            // With 3 banners, position 0 gives banners[2], positions 1 to 3 give banners[0] to
            // banners[2], and position 4 gives banners[0].
            if(position == 0)
                return banners.get(banners.size() - 1);
            else if(position > 0 && position < pageCount - 1)
                return banners.get(position - 1);
            else if(position == pageCount - 1)
                return banners.get(0);

            return null;
        }

        void setOrientation(int orientation){
            // The same orientation skips the full page redraw.
            if(this.orientation == orientation)
                return;

            this.orientation = orientation;
            notifyDataSetChanged();
        }
    }

    private final Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run()
        {
            if(viewPager != null && pagerAdapter != null)
            {
                // Advances one page with animation; when that scroll goes idle,
                // onPageScrollStateChanged wraps off a copy page and schedules the next advance.
                if (pagerAdapter.getCount() > 1)
                    viewPager.setCurrentItem(selectedPageIndex + 1);
            }
        }
    };

    //region Implements NUICommunityContentView
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setScreenOrientation(int orientation)
    {
        // Stored even when no adapter exists yet, so setBanners can apply it later.
        screenOrientation = orientation;

        if(pagerAdapter != null)
            pagerAdapter.setOrientation(orientation);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //endregion
}

/*
 * Holds three alternative content views for the community home: the full-banner pager, the banner
 * list and the thread list. Each show method fills one of them, makes it visible, hides the other
 * two and records it as contentView, so orientation changes reach only the view on screen. resume
 * and pause start and stop the pager's auto-scroll only while the pager is visible. Listeners are
 * passed on to the child views that use them.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIFrameLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityHomeContentView extends NUIFrameLayout
                                  implements NUICommunityContentView
{
    private NUICommunityFullBannerView fullBannerView;
    private NUICommunityBannerListView bannerListView;
    private NUICommunityThreadListView threadListView;
    /**
     * Null until a show method finds its view, so setScreenOrientation does nothing before the
     * first show call.
     */
    private NUICommunityContentView contentView;

    public NUICommunityHomeContentView(Context context)
    {
        super(context);
    }

    public NUICommunityHomeContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityHomeContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView()
    {
        fullBannerView = (NUICommunityFullBannerView)findViewById(R.id.full_banner_view);
        bannerListView = (NUICommunityBannerListView)findViewById(R.id.banner_list_view);
        threadListView = (NUICommunityThreadListView)findViewById(R.id.thread_list_view);
    }

    public void resume()
    {
        // Checking visibility keeps a hidden pager from scrolling when the screen resumes.
        if(fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE)
            fullBannerView.startAutoScroll();
    }

    public void pause()
    {
        if(fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE)
            fullBannerView.stopAutoScroll();
    }

    public void setBannerListener(Function1 listener)
    {
        // The same listener goes to both banner views, so clicks on the pager and on the list
        // reach one handler.
        if(fullBannerView != null)
            fullBannerView.setBannerListener(listener);

        if(bannerListView != null)
            bannerListView.setBannerListener(listener);
    }

    public void setThreadListener(Function1 listener)
    {
        if(threadListView != null)
            threadListView.setThreadListener(listener);
    }

    public void showFullBanner(List<NUICommunityBanner> banners)
    {
        if(fullBannerView != null)
        {
            // Banners are set before the view is made visible, because setVisibility(VISIBLE)
            // starts auto-scroll, and that needs an adapter with more than one page.
            fullBannerView.setBanners(banners);
            fullBannerView.setVisibility(VISIBLE);
            contentView = fullBannerView;
        }

        // Hiding the other two views leaves the container showing only one content view at a time.
        if(bannerListView != null)
            bannerListView.setVisibility(GONE);

        if(threadListView != null)
            threadListView.setVisibility(GONE);

        // The container is shown as well, in case it was hidden before.
        setVisibility(VISIBLE);
    }

    public void showBannerList(List<NUICommunityBanner> banners, String dimensionRatioLandscape, String dimensionRatioPortrait, NUICommunityHome.Type homeType)
    {
        if(bannerListView != null)
        {
            // Ratios must be set before setBanners, because setBanners rebinds the rows and the
            // ratios are read only during binding.
            bannerListView.setDimensionRatio(dimensionRatioLandscape, dimensionRatioPortrait);
            bannerListView.setBanners(banners, homeType);
            bannerListView.setVisibility(VISIBLE);
            contentView = bannerListView;
        }

        if(fullBannerView != null)
            fullBannerView.setVisibility(GONE);

        if(threadListView != null)
            threadListView.setVisibility(GONE);

        setVisibility(VISIBLE);
    }

    public void showThreadList(String title, List<NUICommunityThread> threads)
    {
        if(threadListView != null)
        {
            // The thread list's title and threads are set before it is made visible.
            threadListView.setTitle(title);
            threadListView.setThreads(threads);
            threadListView.setVisibility(VISIBLE);
            contentView = threadListView;
        }

        if(fullBannerView != null)
            fullBannerView.setVisibility(GONE);

        if(bannerListView != null)
            bannerListView.setVisibility(GONE);

        setVisibility(VISIBLE);
    }

    //region Implements NUICommunityContentView
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setScreenOrientation(int orientation)
    {
        // Only the view chosen by the last show call is notified; the hidden views keep their old
        // orientation until they are shown.
        if(contentView != null)
            contentView.setScreenOrientation(orientation);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //endregion
}

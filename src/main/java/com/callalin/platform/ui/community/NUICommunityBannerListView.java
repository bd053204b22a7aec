/*
 * Shows community banners as a vertical RecyclerView list, one NUICommunityBannerView row per
 * banner, each drawn as a SubBanner. setBanners copies the banners and home type into the inner
 * adapter, and the adapter binds each row through BannerItemViewHolder. On each bind the current
 * orientation decides whether the landscape or the portrait dimension ratio sizes the row. Every
 * row shares one click callback, notifyOnClickBanner, which reads bannerListener when the click
 * happens, so the listener can be set or replaced after rows exist. Until initView has found the
 * recycler view, adapter stays null and every setter does nothing.
 */
package com.callalin.platform.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Implements NUICommunityContentView so a parent can pass orientation changes down to the adapter,
 * which rebinds all rows when the orientation changes.
 */
public class NUICommunityBannerListView extends NUIConstraintLayout
                                 implements NUICommunityContentView
{
    private RecyclerView recyclerView;
    private BannerListAdapter adapter;

    /**
     * Receives the clicked NUICommunityBanner; it is read on every click, not captured when rows
     * are created.
     */
    private Function1 bannerListener;
    /**
     * Kept here because the inner adapter reads it on every bind, not only when setBanners runs.
     */
    private NUICommunityHome.Type homeType;

    public NUICommunityBannerListView(Context context)
    {
        super(context);
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView()
    {
        // If the inflated layout has no recycler_view, adapter stays null and setBanners,
        // setDimensionRatio and setScreenOrientation have no effect.
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        if(recyclerView != null)
        {
            // Adapter changes do not alter the RecyclerView's own size, so it need not remeasure
            // itself when the banners change.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // The field is assigned only after the adapter is attached, so the null checks in the
            // setters also mean the list is ready.
            BannerListAdapter adapter = new BannerListAdapter();
            recyclerView.setAdapter(adapter);

            this.adapter = adapter;
        }
    }

    public void setBannerListener(Function1 bannerListener)
    {
        this.bannerListener = bannerListener;
    }

    public void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type homeType)
    {
        this.homeType = homeType;

        if(adapter != null)
            adapter.setBanners(banners, homeType);

        if(recyclerView != null) {
            // Only the first banner is checked: if it is the empty-banner placeholder, the list
            // background becomes the fixed blue, and otherwise the color is left as it was.
            if (banners != null && banners.size() > 0 && banners.get(0).isEmptyBanner())
                recyclerView.setBackgroundColor(Color.parseColor("#476ce6"));
        }
    }

    /**
     * Only stores the ratios and does not rebind rows, so they apply from the next bind; call it
     * before setBanners to affect the rows that setBanners binds.
     */
    public void setDimensionRatio(String dimensionRatioLandscape, String dimensionRatioPortrait)
    {
        if(adapter != null)
            adapter.setDimensionRatio(dimensionRatioLandscape, dimensionRatioPortrait);
    }

    //region Implements NUICommunityContentView
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setScreenOrientation(int orientation)
    {
        if(adapter != null)
            adapter.setOrientation(orientation);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //endregion

    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder>
    {
        /**
         * A copy owned by the adapter, so later changes to the caller's list do not reach the rows
         * until setBanners is called again.
         */
        private final List<NUICommunityBanner> banners = new ArrayList<>();
        /**
         * Starts as UNDEFINED, so the first real orientation always triggers a rebind, and binds
         * before then use the portrait ratio.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        private String dimensionRatioLandscape;
        private String dimensionRatioPortrait;

        @NonNull
        @Override
        public BannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The item layout's root must be a NUICommunityBannerView or the cast fails; the click
            // callback is attached once, and recycled rows keep it.
            NUICommunityBannerView view = (NUICommunityBannerView) LayoutInflater.from(getContext()).inflate(R.layout.nxp_community_banner_item_light, parent, false);
            view.setOnClickBannerListener(notifyOnClickBanner);

            return new BannerItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BannerItemViewHolder holder, int position)
        {
            // getBanner returns null for an out-of-range position, and the banner view then
            // returns without drawing anything.
            holder.setBanner(getBanner(position), orientation, homeType);

            // Anything other than LANDSCAPE, including UNDEFINED, takes the portrait ratio.
            String dimensionRatio = (orientation == Configuration.ORIENTATION_LANDSCAPE ? dimensionRatioLandscape : dimensionRatioPortrait);

            holder.setDimensionRatio(dimensionRatio);
        }

        private NUICommunityBanner getBanner(int index)
        {
            if(index >= 0 && index < banners.size()) {
                return banners.get(index);
            } else {
                return null;
            }
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type homeType)
        {
            // The list is cleared first, so a null list leaves the adapter empty rather than
            // keeping the old banners.
            this.banners.clear();

            if(banners != null)
                this.banners.addAll(banners);

            notifyDataSetChanged();
        }

        public void setDimensionRatio(String dimensionRatioLandscape, String dimensionRatioPortrait)
        {
            this.dimensionRatioLandscape = dimensionRatioLandscape;
            this.dimensionRatioPortrait = dimensionRatioPortrait;
        }

        void setOrientation(int orientation){
            // The same orientation skips notifyDataSetChanged, so repeated calls do not rebind
            // every row.
            if(this.orientation == orientation)
                return;

            this.orientation = orientation;
            notifyDataSetChanged();
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder
    {
        private final FrameLayout communitybannerBackground;
        private final ImageView bannerImageView;

        public BannerItemViewHolder(NUICommunityBannerView itemView)
        {
            super(itemView);

            {
                // Full width with wrap-content height, so the row's height comes from the banner
                // content that setDimensionRatio sizes.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                itemView.setLayoutParams(layoutParams);
            }

            communitybannerBackground = itemView.findViewById(R.id.community_banner_background);
            bannerImageView = itemView.findViewById(R.id.banner_image_view);
        }

        void setBanner(NUICommunityBanner banner, int orientation, NUICommunityHome.Type homeType)
        {
            ((NUICommunityBannerView)itemView).setBanner(banner, orientation, NUICommunityBannerView.BannerType.SubBanner, homeType);
        }

        void setDimensionRatio(String dimensionRatio)
        {
            if(bannerImageView != null)
            {
                // A height of 0 with a dimension ratio makes ConstraintLayout compute the height
                // from the width; for example, a 1080 px width with ratio "16:9" gives a height of
                // 607 px.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                layoutParams.dimensionRatio = dimensionRatio;

                communitybannerBackground.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * One lambda shared by all rows: it casts the parameter back to NUICommunityBanner, forwards
     * it if a listener is set, and returns Unit as Kotlin's Function1 requires.
     */
    private final Function1 notifyOnClickBanner = (param) ->
    {
        NUICommunityBanner banner = (NUICommunityBanner) param;

        if(bannerListener != null)
            bannerListener.invoke(banner);

        return Unit.INSTANCE;
    };
}

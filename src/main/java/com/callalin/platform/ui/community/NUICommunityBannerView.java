/*
 * Shows one community banner: its image is picked by screen orientation and loaded with Glide, or
 * an empty-banner placeholder icon is drawn on a default background. setBanner stores the banner
 * and redraws at once, and a click on the view passes the stored banner to the listener. The same
 * view serves as a list row (SubBanner) and as a pager page (MainBanner), so each draw first
 * resets the state a previous banner may have left.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import kotlin.jvm.functions.Function1;

public class NUICommunityBannerView extends NUIConstraintLayout
{
    /**
     * Used only when drawing the empty-banner placeholder, where it picks the larger or smaller
     * icon size.
     */
    public enum BannerType {
        MainBanner,
        SubBanner
    }

    private ImageView bannerImageView;
    private NUICommunityBanner banner;
    private Function1 onClickBannerListener;

    public NUICommunityBannerView(Context context) {
        super(context);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView()
    {
        this.bannerImageView = findViewById(R.id.banner_image_view);


        // The click reads banner when it fires, so after the view is rebound to another banner,
        // the new banner is the one passed on.
        this.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                onClickBannerListener.invoke(banner);
            }
        });
    }

    private void displayBanner(int orientation, BannerType bannerType, NUICommunityHome.Type homeType)
    {
        // With no image view or no banner the method returns at once, and whatever was drawn
        // before stays on screen.
        if(bannerImageView == null || banner == null)
            return;

        String imageUrl = null;

        // Only LANDSCAPE picks the horizontal image; portrait and UNDEFINED both use the vertical
        // one.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            imageUrl = banner.getHorizontalImageUrl();
        else
            imageUrl = banner.getVerticalImageUrl();

        // A reused view may still have the empty-banner placeholder's background, scale and size.
        // They are set back to the layout's values here; the placeholder sets its own again below.
        setBackground(null);
        bannerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Only the URL for the current orientation is checked, so a banner that has just the other
        // orientation's image is treated as having none.
        if(NXStringUtil.isNull(imageUrl))
        {
            // No new load replaces a pending one for a previous banner here, so it is cleared.
            Glide.with(bannerImageView).clear(bannerImageView);
            if(banner.isEmptyBanner())
            {
                bannerImageView.setImageResource(R.drawable.ic_community_no_banner_default_white);
                bannerImageView.setBackgroundColor(Color.TRANSPARENT);
                setBackgroundResource(R.drawable.bg_community_no_banner_default);
                bannerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Main banners and TYPE3 homes get a 150 dp square icon, while other list rows get
                // 70 dp.
                boolean isMain = (bannerType.equals(BannerType.MainBanner) || NUICommunityHome.Type.TYPE3.equals(homeType));
                int imageWidth = (int) NXDisplayUtil.dpToPx(getContext(), isMain ? 150 : 70);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
                layoutParams.gravity = Gravity.CENTER;
                bannerImageView.setLayoutParams(layoutParams);
            }
            else
            {
                // Clears the image so a reused view does not keep showing the previous banner's
                // picture.
                bannerImageView.setImageDrawable(null);
            }
        }
        else
        {
            // Glide ties the request to the image view, so a new load replaces any earlier one
            // still pending for the same view.
            Glide.with(bannerImageView).load(imageUrl).into(bannerImageView);
        }
    }

    public NUICommunityBanner getBanner() {
        return banner;
    }

    public void setBanner(NUICommunityBanner banner, int orientation, BannerType bannerType, NUICommunityHome.Type homeType)
    {
        this.banner = banner;
        displayBanner(orientation, bannerType, homeType);
    }

    public void setOnClickBannerListener(Function1 listener)
    {
        this.onClickBannerListener = listener;
    }
}

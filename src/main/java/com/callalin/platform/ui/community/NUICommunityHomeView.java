/*
 * Shows a community home screen in one or two content panes, place1 and place2, and fills them
 * with banners filtered for the home type that arrives in the community info. setCommunityInfo
 * picks one prepare method by that type: the single-pane types hide place2, and the two-pane type
 * fills both. setScreenOrientation stores the orientation, passes it to the visible panes and
 * rebuilds their constraint layout params: side by side in landscape, stacked otherwise. Pause,
 * resume and listener calls go to both panes, and visibility changes on this view pause or resume
 * them.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityInfo;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityHomeView
extends NUICommunityHomeViewBase
implements NUICommunityContentView {
    /**
     * Starts as undefined, so the first real orientation always passes the equality check in
     * setScreenOrientation and triggers a layout; any value other than landscape is laid out as
     * portrait.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    private NUICommunityHomeContentView place1;

    private NUICommunityHomeContentView place2;

    public NUICommunityHomeView(Context context) {
        super(context);
    }

    public NUICommunityHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only runs from setScreenOrientation, so pane params are rebuilt on an orientation change and
     * not when new community info arrives.
     */
    private void layoutContentView()
    {
        // With place1 missing or hidden, the existing params are left alone.
        if (place1 == null || place1.getVisibility() != VISIBLE) return;

        // A single visible pane simply fills this view, whatever the orientation.
        if (place2 == null || place2.getVisibility() != VISIBLE) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            place1.setLayoutParams(layoutParams);
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutLandscapeContentView();
        } else {
            layoutPortraitContentView();
        }
    }

    /**
     * A width of 0 means match-constraint, so the 1:1 ratio derives place1's width from the full
     * height (820px tall gives 820px wide), and place2 stretches from place1's right edge to this
     * view's right edge.
     */
    private void layoutLandscapeContentView()
    {
        // place1
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams.dimensionRatio = "820:820";
        place1.setLayoutParams(layoutParams);

        // place2
        layoutParams = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // The constraint refers to R.id.place1, so the first pane must keep that id in the layout.
        layoutParams.leftToRight = R.id.place1;
        layoutParams.rightToRight = getId();
        place2.setLayoutParams(layoutParams);
    }

    /**
     * Here place1 spans the full width and its height follows the 940:820 ratio (940px wide gives
     * 820px tall), and place2 fills from place1's bottom to this view's bottom.
     */
    private void layoutPortraitContentView()
    {
        // place1
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.dimensionRatio = "940:820";
        place1.setLayoutParams(layoutParams);

        // place2
        layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.topToBottom = R.id.place1;
        layoutParams.bottomToBottom = getId();
        place2.setLayoutParams(layoutParams);
    }

    /**
     * A single full banner in place1; a home without place1 data passes a null list to
     * showFullBanner.
     */
    private void prepareHomeType1(@NonNull NUICommunityHome home)
    {
        if (place2 != null)
        {
            place2.setVisibility(View.GONE);
        }

        if (place1 == null) return;

        List<NUICommunityBanner> banners = null;
        NUICommunityHome.Place place = home.getPlace1();
        if (place != null)
        {
            banners = place.getFilteringBanners(NUICommunityHome.Type.TYPE1);
        }

        place1.showFullBanner(banners);
    }

    /**
     * Fills both panes with banners filtered for TYPE2: place1 shows a full banner, and place2
     * shows a list built with its two ratio strings.
     */
    private void prepareHomeType2(@NonNull NUICommunityHome home)
    {
        List<NUICommunityBanner> banners = null;
        NUICommunityHome.Place place = home.getPlace1();
        if (place != null)
        {
            banners = place.getFilteringBanners(NUICommunityHome.Type.TYPE2);
        }
        place1.showFullBanner(banners);

        banners = null;
        place = home.getPlace2();
        if (place != null)
        {
            banners = place.getFilteringBanners(NUICommunityHome.Type.TYPE2);

            // 배너의 개수가 1개이고 EmptyBanner인 경우 PlaceHolder형태로 3개를 추가한다.
            if (banners.size() == 1
                    && banners.get(0).isEmptyBanner()
            ) {
                for (int i = 0 ; i < 3 ; ++i) {
                    // This adds to the list that getFilteringBanners returned, so that list must
                    // be modifiable; the result is four entries, the original empty banner
                    // followed by three default ones.
                    banners.add(new NUICommunityBanner());
                }
            }
        }
        place2.showBannerList(banners, "820:218", "940:218", NUICommunityHome.Type.TYPE2);
    }

    /**
     * Hides place2 and shows place1 as a banner list with the wide ratio strings, so one pane
     * carries the whole content.
     */
    private void prepareHomeType3(@NonNull NUICommunityHome home)
    {
        if (place2 != null)
        {
            place2.setVisibility(View.GONE);
        }

        if (place1 == null) return;

        List<NUICommunityBanner> banners = null;
        NUICommunityHome.Place place = home.getPlace1();
        if (place != null)
        {
            banners = place.getFilteringBanners(NUICommunityHome.Type.TYPE3);
        }


        place1.showBannerList(banners, "1640:480", "940:480", NUICommunityHome.Type.TYPE3);
    }

    @Override
    protected void initView() {
        place1 = findViewById(R.id.place1);
        place2 = findViewById(R.id.place2);
    }

    public void pause() {
        if (place1 != null) {
            place1.pause();
        }

        if (place2 != null) {
            place2.pause();
        }
    }

    public void resume() {
        if (place1 != null) {
            place1.resume();
        }

        if (place2 != null) {
            place2.resume();
        }
    }

    @Override
    public void setBannerListener(Function1 listener) {
        if (place1 != null) {
            place1.setBannerListener(listener);
        }

        if (place2 != null) {
            place2.setBannerListener(listener);
        }
    }

    /**
     * A null info, home or type returns without touching the panes, and a type outside the three
     * cases also leaves them as they were.
     */
    @Override
    public void setCommunityInfo(NUICommunityInfo info) {
        if (info == null) return;

        NUICommunityHome home = info.getCommunityHome();
        if (home == null) {
            return;
        }

        NUICommunityHome.Type type = home.getCommunityHomeType();
        if (type == null)
        {
            return;
        }

        switch (type)
        {
            case TYPE1:
                prepareHomeType1(home);
                break;

            case TYPE2:
                prepareHomeType2(home);
                break;

            case TYPE3:
                prepareHomeType3(home);
                break;

        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // Repeating the current orientation skips both the forwarding and the relayout.
        if (this.orientation == orientation) {
            return;
        }

        this.orientation = orientation;


        // Hidden panes are not told the new orientation.
        if (place1 != null && place1.getVisibility() == VISIBLE) {
            place1.setScreenOrientation(orientation);
        }

        if (place2 != null && place2.getVisibility() == VISIBLE) {
            place2.setScreenOrientation(orientation);
        }

        layoutContentView();
    }

    @Override
    public void setThreadListener(Function1 listener) {
        if (place1 != null) {
            place1.setThreadListener(listener);
        }

        if (place2 != null) {
            place2.setThreadListener(listener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass call runs first so the view's own state is updated before the panes
        // react; INVISIBLE and GONE both pause, only VISIBLE resumes.
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            resume();
        } else {
            pause();
        }
    }
}

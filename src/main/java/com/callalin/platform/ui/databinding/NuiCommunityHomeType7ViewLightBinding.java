/*
 * Binds the type-7 community home layout, rooted at a NUICommunityHomeType7View, to 23 typed child
 * views. These include a banner area with a ViewPager2 of main banners and a GridLayout plus four
 * sub-banner images, page indicator views, show-all controls, an empty-thread placeholder and a
 * thread RecyclerView. Both inflate overloads end in bind, which resolves every child by id in a
 * fixed order and builds the binding only after all of them are found. The first null lookup
 * aborts with the name of that id, and the result exposes the views as public final fields.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeType7PageIndicator;
import com.callalin.platform.ui.community.NUICommunityHomeType7View;

public final class NuiCommunityHomeType7ViewLightBinding implements ViewBinding {
    /**
     * Typed as the custom root class, so getRoot() hands callers a NUICommunityHomeType7View
     * without a cast.
     */
    @NonNull
    private final NUICommunityHomeType7View rootView;

    /**
     * Each of the 23 view fields is final and set once by the private constructor; they can be
     * NonNull because bind constructs the binding only after every lookup returned non-null.
     */
    @NonNull
    public final ConstraintLayout bannerArea;

    @NonNull
    public final LinearLayout btnShowAllArea;

    @NonNull
    public final ImageView btnShowAllImg;

    @NonNull
    public final TextView btnShowAllTxt;

    @NonNull
    public final ImageView btnShowLeftImg;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final LinearLayout emptyThread;

    @NonNull
    public final ImageView emptyThreadIcon;

    @NonNull
    public final TextView emptyThreadText;

    /**
     * Declared with the custom indicator type; bind assigns its lookup into that type, so a view
     * under R.id.indicator of any other class fails with ClassCastException.
     */
    @NonNull
    public final NUICommunityHomeType7PageIndicator indicator;

    @NonNull
    public final LinearLayout indicatorBar;

    @NonNull
    public final FrameLayout leftIndicator;

    @NonNull
    public final ViewPager2 mainBannerPager;

    @NonNull
    public final FrameLayout rightIndicator;

    @NonNull
    public final NestedScrollView scroll;

    /**
     * The four sub-banner images are looked up separately by ids sub_banner0 to sub_banner3;
     * subBannerView is resolved on its own id, independently of them.
     */
    @NonNull
    public final ImageView subBanner0;

    @NonNull
    public final ImageView subBanner1;

    @NonNull
    public final ImageView subBanner2;

    @NonNull
    public final ImageView subBanner3;

    @NonNull
    public final GridLayout subBannerView;

    @NonNull
    public final FrameLayout threadArea;

    @NonNull
    public final ConstraintLayout threadHeaderArea;

    @NonNull
    public final RecyclerView threadRecyclerView;

    /**
     * Parameter order must match the call at the end of bind: seven ImageView, three LinearLayout
     * and three FrameLayout parameters share types, so a swap would still compile and put views in
     * the wrong fields.
     */
    private NuiCommunityHomeType7ViewLightBinding(@NonNull NUICommunityHomeType7View rootView,
                                                  @NonNull ConstraintLayout bannerArea, @NonNull LinearLayout btnShowAllArea,
                                                  @NonNull ImageView btnShowAllImg, @NonNull TextView btnShowAllTxt,
                                                  @NonNull ImageView btnShowLeftImg, @NonNull CoordinatorLayout coordinator,
                                                  @NonNull LinearLayout emptyThread, @NonNull ImageView emptyThreadIcon,
                                                  @NonNull TextView emptyThreadText, @NonNull NUICommunityHomeType7PageIndicator indicator,
                                                  @NonNull LinearLayout indicatorBar, @NonNull FrameLayout leftIndicator,
                                                  @NonNull ViewPager2 mainBannerPager, @NonNull FrameLayout rightIndicator,
                                                  @NonNull NestedScrollView scroll, @NonNull ImageView subBanner0,
                                                  @NonNull ImageView subBanner1, @NonNull ImageView subBanner2,
                                                  @NonNull ImageView subBanner3, @NonNull GridLayout subBannerView,
                                                  @NonNull FrameLayout threadArea, @NonNull ConstraintLayout threadHeaderArea,
                                                  @NonNull RecyclerView threadRecyclerView) {
        this.rootView = rootView;
        this.bannerArea = bannerArea;
        this.btnShowAllArea = btnShowAllArea;
        this.btnShowAllImg = btnShowAllImg;
        this.btnShowAllTxt = btnShowAllTxt;
        this.btnShowLeftImg = btnShowLeftImg;
        this.coordinator = coordinator;
        this.emptyThread = emptyThread;
        this.emptyThreadIcon = emptyThreadIcon;
        this.emptyThreadText = emptyThreadText;
        this.indicator = indicator;
        this.indicatorBar = indicatorBar;
        this.leftIndicator = leftIndicator;
        this.mainBannerPager = mainBannerPager;
        this.rightIndicator = rightIndicator;
        this.scroll = scroll;
        this.subBanner0 = subBanner0;
        this.subBanner1 = subBanner1;
        this.subBanner2 = subBanner2;
        this.subBanner3 = subBanner3;
        this.subBannerView = subBannerView;
        this.threadArea = threadArea;
        this.threadHeaderArea = threadHeaderArea;
        this.threadRecyclerView = threadRecyclerView;
    }

    @NonNull
    @Override
    public NUICommunityHomeType7View getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiCommunityHomeType7ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent and no attaching, so the root's own layout params
        // are not resolved against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiCommunityHomeType7ViewLightBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached even when attaching is requested, so bind always receives the new root
        // itself rather than the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.nui_community_home_type7_view_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiCommunityHomeType7ViewLightBinding bind(@NonNull View rootView) {
        // Tracks the id currently being looked up so the error path can name it; it is reassigned
        // before each of the 23 lookups.
        int id;
        // Breaking out of this labeled block skips the constructor call and lands on the throw
        // below; the only normal exit is the return at its end.
        missingId: {
            id = R.id.bannerArea;
            // ViewBindings.findChildViewById searches below the root and returns null when nothing
            // has this id; the result is cast to the declared variable type.
            ConstraintLayout bannerArea = ViewBindings.findChildViewById(rootView, id);
            if (bannerArea == null) {
                break missingId;
            }

            id = R.id.btn_show_all_area;
            LinearLayout btnShowAllArea = ViewBindings.findChildViewById(rootView, id);
            if (btnShowAllArea == null) {
                break missingId;
            }

            id = R.id.btn_show_all_img;
            ImageView btnShowAllImg = ViewBindings.findChildViewById(rootView, id);
            if (btnShowAllImg == null) {
                break missingId;
            }

            id = R.id.btn_show_all_txt;
            TextView btnShowAllTxt = ViewBindings.findChildViewById(rootView, id);
            if (btnShowAllTxt == null) {
                break missingId;
            }

            id = R.id.btn_show_left_img;
            ImageView btnShowLeftImg = ViewBindings.findChildViewById(rootView, id);
            if (btnShowLeftImg == null) {
                break missingId;
            }

            // coordinator and scroll are checked only by id; bind does not verify how they are
            // nested.
            id = R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.empty_thread;
            LinearLayout emptyThread = ViewBindings.findChildViewById(rootView, id);
            if (emptyThread == null) {
                break missingId;
            }

            id = R.id.empty_thread_icon;
            ImageView emptyThreadIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyThreadIcon == null) {
                break missingId;
            }

            id = R.id.empty_thread_text;
            TextView emptyThreadText = ViewBindings.findChildViewById(rootView, id);
            if (emptyThreadText == null) {
                break missingId;
            }

            id = R.id.indicator;
            NUICommunityHomeType7PageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.indicator_bar;
            LinearLayout indicatorBar = ViewBindings.findChildViewById(rootView, id);
            if (indicatorBar == null) {
                break missingId;
            }

            id = R.id.left_indicator;
            FrameLayout leftIndicator = ViewBindings.findChildViewById(rootView, id);
            if (leftIndicator == null) {
                break missingId;
            }

            id = R.id.main_banner_pager;
            // A view under this id that is not a ViewPager2 throws ClassCastException here instead
            // of taking the missing-view path.
            ViewPager2 mainBannerPager = ViewBindings.findChildViewById(rootView, id);
            if (mainBannerPager == null) {
                break missingId;
            }

            id = R.id.right_indicator;
            FrameLayout rightIndicator = ViewBindings.findChildViewById(rootView, id);
            if (rightIndicator == null) {
                break missingId;
            }

            id = R.id.scroll;
            NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }

            // Example: if the layout lacks sub_banner0, the fifteen lookups before it have
            // succeeded, id becomes R.id.sub_banner0, the null result breaks out, and the
            // exception names that id; sub_banner1 and later ids are never checked.
            id = R.id.sub_banner0;
            ImageView subBanner0 = ViewBindings.findChildViewById(rootView, id);
            if (subBanner0 == null) {
                break missingId;
            }

            id = R.id.sub_banner1;
            ImageView subBanner1 = ViewBindings.findChildViewById(rootView, id);
            if (subBanner1 == null) {
                break missingId;
            }

            id = R.id.sub_banner2;
            ImageView subBanner2 = ViewBindings.findChildViewById(rootView, id);
            if (subBanner2 == null) {
                break missingId;
            }

            id = R.id.sub_banner3;
            ImageView subBanner3 = ViewBindings.findChildViewById(rootView, id);
            if (subBanner3 == null) {
                break missingId;
            }

            id = R.id.sub_banner_view;
            GridLayout subBannerView = ViewBindings.findChildViewById(rootView, id);
            if (subBannerView == null) {
                break missingId;
            }

            id = R.id.thread_area;
            FrameLayout threadArea = ViewBindings.findChildViewById(rootView, id);
            if (threadArea == null) {
                break missingId;
            }

            id = R.id.thread_header_area;
            ConstraintLayout threadHeaderArea = ViewBindings.findChildViewById(rootView, id);
            if (threadHeaderArea == null) {
                break missingId;
            }

            // Last of the 23 lookups; passing it means every field is resolved.
            id = R.id.thread_recyclerView;
            RecyclerView threadRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (threadRecyclerView == null) {
                break missingId;
            }

            // The root cast runs only after all children are found, so a root that is not a
            // NUICommunityHomeType7View throws ClassCastException only when the layout is
            // otherwise complete.
            return new NuiCommunityHomeType7ViewLightBinding((NUICommunityHomeType7View) rootView,
                    bannerArea, btnShowAllArea, btnShowAllImg, btnShowAllTxt, btnShowLeftImg,
                    coordinator, emptyThread, emptyThreadIcon, emptyThreadText, indicator,
                    indicatorBar, leftIndicator, mainBannerPager, rightIndicator, scroll, subBanner0,
                    subBanner1, subBanner2, subBanner3, subBannerView, threadArea, threadHeaderArea,
                    threadRecyclerView);
        }
        // getResourceName turns the failing id into its package:type/entry name; it throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

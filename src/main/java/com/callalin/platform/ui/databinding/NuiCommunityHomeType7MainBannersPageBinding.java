/*
 * Holds typed references to one banners page: a ConstraintLayout root with one large and two small
 * ImageViews. Both inflate methods build the view tree from the layout resource and hand it to
 * bind. bind looks up the three children by id and returns a binding only when all of them are
 * found; otherwise it throws, naming the first id it could not find. Callers then read the public
 * final fields or getRoot() rather than searching the tree themselves.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiCommunityHomeType7MainBannersPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bannerBig;

    @NonNull
    public final ImageView bannerSmall0;

    @NonNull
    public final ImageView bannerSmall1;

    private NuiCommunityHomeType7MainBannersPageBinding(@NonNull ConstraintLayout rootView,
                                                        @NonNull ImageView bannerBig, @NonNull ImageView bannerSmall0, @NonNull ImageView bannerSmall1) {
        this.rootView = rootView;
        this.bannerBig = bannerBig;
        this.bannerSmall0 = bannerSmall0;
        this.bannerSmall1 = bannerSmall1;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiCommunityHomeType7MainBannersPageBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiCommunityHomeType7MainBannersPageBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToRoot false, so the parent only supplies
        // layout params; attaching is done separately below, which needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.nui_community_home_type7_main_banners_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiCommunityHomeType7MainBannersPageBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it still holds the id that failed;
        // lookups run in field order and the first absent view decides the message.
        missingId: {
            id = R.id.banner_big;
            ImageView bannerBig = ViewBindings.findChildViewById(rootView, id);
            if (bannerBig == null) {
                break missingId;
            }

            id = R.id.banner_small0;
            ImageView bannerSmall0 = ViewBindings.findChildViewById(rootView, id);
            if (bannerSmall0 == null) {
                break missingId;
            }

            id = R.id.banner_small1;
            ImageView bannerSmall1 = ViewBindings.findChildViewById(rootView, id);
            if (bannerSmall1 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, even
            // when all three children were found.
            return new NuiCommunityHomeType7MainBannersPageBinding((ConstraintLayout) rootView,
                    bannerBig, bannerSmall0, bannerSmall1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds one main-banner item whose root is a NUICommunityBannerView containing an ImageView for
 * the banner and a TextView for the no-banner message. inflate turns the layout into views, and
 * bind resolves both children by id, failing with the name of the first one it cannot find.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBannerView;

public final class NuiCommunityMainBannerItemLightBinding implements ViewBinding {
    @NonNull
    private final NUICommunityBannerView rootView;

    @NonNull
    public final ImageView bannerImageView;

    @NonNull
    public final TextView noMainBannerTextView;

    private NuiCommunityMainBannerItemLightBinding(@NonNull NUICommunityBannerView rootView,
                                                   @NonNull ImageView bannerImageView, @NonNull TextView noMainBannerTextView) {
        this.rootView = rootView;
        this.bannerImageView = bannerImageView;
        this.noMainBannerTextView = noMainBannerTextView;
    }

    @NonNull
    @Override
    public NUICommunityBannerView getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiCommunityMainBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiCommunityMainBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here; the optional addView below does the attaching, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.nui_community_main_banner_item_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiCommunityMainBannerItemLightBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each null lookup breaks out with id still set to the id just tried,
        // skipping construction and falling through to the throw.
        missingId: {
            id = R.id.banner_image_view;
            ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
            if (bannerImageView == null) {
                break missingId;
            }

            id = R.id.noMainBannerTextView;
            // The lookup is typed by the declared variable, so a view with this id that is not a
            // TextView fails with ClassCastException.
            TextView noMainBannerTextView = ViewBindings.findChildViewById(rootView, id);
            if (noMainBannerTextView == null) {
                break missingId;
            }

            // Returned only when both lookups succeed, which is why both fields can be NonNull.
            return new NuiCommunityMainBannerItemLightBinding((NUICommunityBannerView) rootView,
                    bannerImageView, noMainBannerTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * View binding for nxp_community_banner_item_light, whose root is an NUICommunityBannerView
 * holding a banner ImageView and a FrameLayout background. inflate inflates the view detached,
 * attaches it to the parent if asked, and then calls bind. bind looks up each child by id in turn
 * and builds the binding only when both are found. Otherwise it throws with the resource name of
 * the first one missing.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBannerView;

public final class NxpCommunityBannerItemLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityBannerView rootView;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final FrameLayout communityBannerBackground;

  private NxpCommunityBannerItemLightBinding(@NonNull NUICommunityBannerView rootView,
      @NonNull ImageView bannerImageView, @NonNull FrameLayout communityBannerBackground) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.communityBannerBackground = communityBannerBackground;
  }

  @Override
  @NonNull
  public NUICommunityBannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nxp_community_banner_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpCommunityBannerItemLightBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the constructor. Because id keeps the
    // last id tried, the error names the view that was not found.
    missingId: {
      id = R.id.banner_image_view;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root view itself.
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.community_banner_background;
      FrameLayout communityBannerBackground = ViewBindings.findChildViewById(rootView, id);
      if (communityBannerBackground == null) {
        break missingId;
      }

      // If the layout root is not an NUICommunityBannerView, this cast throws ClassCastException.
      return new NxpCommunityBannerItemLightBinding((NUICommunityBannerView) rootView,
          bannerImageView, communityBannerBackground);
    }
    // Example: if only the background frame is absent, id is R.id.community_banner_background and
    // the message ends with its full name in the form package:id/community_banner_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

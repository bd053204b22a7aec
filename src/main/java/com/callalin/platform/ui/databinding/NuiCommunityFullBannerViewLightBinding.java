/*
 * Holds typed references for the light full-banner layout: a NUICommunityFullBannerView root
 * containing a ViewPager and a NUICommunityPageIndicator. Both inflate overloads lead to bind,
 * which searches for the pager and then the indicator, and fails on the first one that is absent.
 * The fullBannerView field and getRoot return the same root object.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.callalin.platform.ui.R;

public final class NuiCommunityFullBannerViewLightBinding implements ViewBinding {
  @NonNull
  private final com.callalin.platform.ui.community.NUICommunityFullBannerView rootView;

  @NonNull
  public final ViewPager bannerViewPager;

  @NonNull
  public final com.callalin.platform.ui.community.NUICommunityFullBannerView fullBannerView;

  @NonNull
  public final com.callalin.platform.ui.community.NUICommunityPageIndicator pageIndicator;

  private NuiCommunityFullBannerViewLightBinding(
      @NonNull com.callalin.platform.ui.community.NUICommunityFullBannerView rootView,
      @NonNull ViewPager bannerViewPager,
      @NonNull com.callalin.platform.ui.community.NUICommunityFullBannerView fullBannerView,
      @NonNull com.callalin.platform.ui.community.NUICommunityPageIndicator pageIndicator) {
    this.rootView = rootView;
    this.bannerViewPager = bannerViewPager;
    this.fullBannerView = fullBannerView;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public com.callalin.platform.ui.community.NUICommunityFullBannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityFullBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityFullBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so layout params come from parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.nui_community_full_banner_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityFullBannerViewLightBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.banner_view_pager;
      ViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      // The root cast happens between the two lookups. A root of the wrong type throws
      // ClassCastException only after the pager was found, and a missing pager is reported before
      // the root's type is checked.
      com.callalin.platform.ui.community.NUICommunityFullBannerView fullBannerView = (com.callalin.platform.ui.community.NUICommunityFullBannerView) rootView;

      id = R.id.page_indicator;
      com.callalin.platform.ui.community.NUICommunityPageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      return new NuiCommunityFullBannerViewLightBinding((com.callalin.platform.ui.community.NUICommunityFullBannerView) rootView, bannerViewPager,
          fullBannerView, pageIndicator);
    }
    // id holds banner_view_pager or page_indicator, whichever lookup returned null, and
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

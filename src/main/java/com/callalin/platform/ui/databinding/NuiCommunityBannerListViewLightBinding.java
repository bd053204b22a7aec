/*
 * Holds typed references for the light banner-list layout, whose root is itself a
 * NUICommunityBannerListView that contains a RecyclerView. Both inflate paths lead to bind, which
 * finds the RecyclerView child and builds the holder. rootView and bannerListView are the same
 * object, exposed once through getRoot and once as a named field.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiCommunityBannerListViewLightBinding implements ViewBinding {
  @NonNull
  private final com.callalin.platform.ui.community.NUICommunityBannerListView rootView;

  @NonNull
  public final com.callalin.platform.ui.community.NUICommunityBannerListView bannerListView;

  @NonNull
  public final RecyclerView recyclerView;

  private NuiCommunityBannerListViewLightBinding(
      @NonNull com.callalin.platform.ui.community.NUICommunityBannerListView rootView,
      @NonNull com.callalin.platform.ui.community.NUICommunityBannerListView bannerListView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bannerListView = bannerListView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public com.callalin.platform.ui.community.NUICommunityBannerListView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityBannerListViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityBannerListViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null, and the view is added after inflation.
    View root = inflater.inflate(R.layout.nui_community_banner_list_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityBannerListViewLightBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its ID.
    int id;
    missingId: {
      // Only the RecyclerView needs a lookup; the list view is found by casting the root.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a NUICommunityBannerListView.
      com.callalin.platform.ui.community.NUICommunityBannerListView bannerListView = (com.callalin.platform.ui.community.NUICommunityBannerListView) rootView;

      return new NuiCommunityBannerListViewLightBinding((com.callalin.platform.ui.community.NUICommunityBannerListView) rootView, bannerListView, recyclerView);
    }
    // id is still recycler_view at this point, since that is the only ID this method can report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

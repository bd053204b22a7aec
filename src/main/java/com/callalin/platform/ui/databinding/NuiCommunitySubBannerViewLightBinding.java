package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding for the type 4 sub banner grid (nui_community_sub_banner_view_light).
 */
public final class NuiCommunitySubBannerViewLightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView subBannerView;

  private NuiCommunitySubBannerViewLightBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView subBannerView) {
    this.rootView = rootView;
    this.subBannerView = subBannerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_sub_banner_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.subBannerView;
      RecyclerView subBannerView = ViewBindings.findChildViewById(rootView, id);
      if (subBannerView == null) {
        break missingId;
      }

      return new NuiCommunitySubBannerViewLightBinding((ConstraintLayout) rootView, subBannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeType4View;

/**
 * View binding for the type 4 community home (nui_community_home_type4_view_light).
 */
public final class NuiCommunityHomeType4ViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityHomeType4View rootView;

  @NonNull
  public final RecyclerView homeRecyclerView;

  @NonNull
  public final ProgressBar progress;

  private NuiCommunityHomeType4ViewLightBinding(@NonNull NUICommunityHomeType4View rootView, @NonNull RecyclerView homeRecyclerView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.homeRecyclerView = homeRecyclerView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public NUICommunityHomeType4View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_home_type4_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.homeRecyclerView;
      RecyclerView homeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (homeRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new NuiCommunityHomeType4ViewLightBinding((NUICommunityHomeType4View) rootView, homeRecyclerView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

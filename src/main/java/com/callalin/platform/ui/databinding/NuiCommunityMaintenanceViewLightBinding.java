package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding for the community maintenance notice (nui_community_maintenance_view_light).
 */
public final class NuiCommunityMaintenanceViewLightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView maintenanceImage;

  @NonNull
  public final TextView maintenanceText;

  private NuiCommunityMaintenanceViewLightBinding(@NonNull LinearLayout rootView, @NonNull ImageView maintenanceImage, @NonNull TextView maintenanceText) {
    this.rootView = rootView;
    this.maintenanceImage = maintenanceImage;
    this.maintenanceText = maintenanceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityMaintenanceViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityMaintenanceViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_maintenance_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityMaintenanceViewLightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.maintenanceImage;
      ImageView maintenanceImage = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceImage == null) {
        break missingId;
      }

      id = R.id.maintenanceText;
      TextView maintenanceText = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceText == null) {
        break missingId;
      }

      return new NuiCommunityMaintenanceViewLightBinding((LinearLayout) rootView, maintenanceImage, maintenanceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

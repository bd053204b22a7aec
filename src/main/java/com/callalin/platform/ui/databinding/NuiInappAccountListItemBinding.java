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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding for an account row of the in-app account list.
 */
public final class NuiInappAccountListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCurrentUserHeader;

  @NonNull
  public final ImageView ivCurrentUserHeaderIcon;

  @NonNull
  public final TextView tvCurrentUserHeader;

  @NonNull
  public final LinearLayout llAccountItemContainer;

  @NonNull
  public final ImageView ivLoginTypeIcon;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final FrameLayout flLogout;

  @NonNull
  public static NuiInappAccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_inapp_account_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private NuiInappAccountListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCurrentUserHeader,
      @NonNull ImageView ivCurrentUserHeaderIcon,
      @NonNull TextView tvCurrentUserHeader,
      @NonNull LinearLayout llAccountItemContainer,
      @NonNull ImageView ivLoginTypeIcon,
      @NonNull TextView tvDisplayName,
      @NonNull TextView tvEmail,
      @NonNull ImageView ivDelete,
      @NonNull FrameLayout flLogout) {
    this.rootView = rootView;
    this.llCurrentUserHeader = llCurrentUserHeader;
    this.ivCurrentUserHeaderIcon = ivCurrentUserHeaderIcon;
    this.tvCurrentUserHeader = tvCurrentUserHeader;
    this.llAccountItemContainer = llAccountItemContainer;
    this.ivLoginTypeIcon = ivLoginTypeIcon;
    this.tvDisplayName = tvDisplayName;
    this.tvEmail = tvEmail;
    this.ivDelete = ivDelete;
    this.flLogout = flLogout;
  }

  @NonNull
  public static NuiInappAccountListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llCurrentUserHeader;
      LinearLayout llCurrentUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentUserHeader == null) {
        break missingId;
      }
      id = R.id.ivCurrentUserHeaderIcon;
      ImageView ivCurrentUserHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentUserHeaderIcon == null) {
        break missingId;
      }
      id = R.id.tvCurrentUserHeader;
      TextView tvCurrentUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentUserHeader == null) {
        break missingId;
      }
      id = R.id.llAccountItemContainer;
      LinearLayout llAccountItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAccountItemContainer == null) {
        break missingId;
      }
      id = R.id.ivLoginTypeIcon;
      ImageView ivLoginTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginTypeIcon == null) {
        break missingId;
      }
      id = R.id.tvDisplayName;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }
      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }
      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }
      id = R.id.flLogout;
      FrameLayout flLogout = ViewBindings.findChildViewById(rootView, id);
      if (flLogout == null) {
        break missingId;
      }
      return new NuiInappAccountListItemBinding((LinearLayout) rootView, llCurrentUserHeader, ivCurrentUserHeaderIcon, tvCurrentUserHeader, llAccountItemContainer, ivLoginTypeIcon, tvDisplayName, tvEmail, ivDelete, flLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

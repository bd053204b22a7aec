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
 * View binding for the add-account row of the in-app account list.
 */
public final class NuiInappAccountAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddIcon;

  @NonNull
  public final TextView tvAddAccount;

  @NonNull
  public final TextView tvAddAccountDescription;

  @NonNull
  public static NuiInappAccountAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_inapp_account_add_item, parent, false);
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

  private NuiInappAccountAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAddIcon,
      @NonNull TextView tvAddAccount,
      @NonNull TextView tvAddAccountDescription) {
    this.rootView = rootView;
    this.ivAddIcon = ivAddIcon;
    this.tvAddAccount = tvAddAccount;
    this.tvAddAccountDescription = tvAddAccountDescription;
  }

  @NonNull
  public static NuiInappAccountAddItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivAddIcon;
      ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddIcon == null) {
        break missingId;
      }
      id = R.id.tvAddAccount;
      TextView tvAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAccount == null) {
        break missingId;
      }
      id = R.id.tvAddAccountDescription;
      TextView tvAddAccountDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAccountDescription == null) {
        break missingId;
      }
      return new NuiInappAccountAddItemBinding((LinearLayout) rootView, ivAddIcon, tvAddAccount, tvAddAccountDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

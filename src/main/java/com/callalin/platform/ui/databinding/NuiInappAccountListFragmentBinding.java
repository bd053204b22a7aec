package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding for the in-app account list screen: the list of accounts.
 */
public final class NuiInappAccountListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvAccountList;

  @NonNull
  public static NuiInappAccountListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_inapp_account_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private NuiInappAccountListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvAccountList) {
    this.rootView = rootView;
    this.rvAccountList = rvAccountList;
  }

  @NonNull
  public static NuiInappAccountListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvAccountList;
      RecyclerView rvAccountList = ViewBindings.findChildViewById(rootView, id);
      if (rvAccountList == null) {
        break missingId;
      }
      return new NuiInappAccountListFragmentBinding((FrameLayout) rootView, rvAccountList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * View binding for nui_web_float_toolbar: the floating back and close buttons of the shop web
 * dialog.
 */
public final class NuiWebFloatToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageButton closeBtn;

  private NuiWebFloatToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn,
      @NonNull ImageButton closeBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiWebFloatToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiWebFloatToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_web_float_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiWebFloatToolbarBinding bind(@NonNull View rootView) {
    ImageButton backBtn = rootView.findViewById(R.id.backBtn);
    ImageButton closeBtn = rootView.findViewById(R.id.closeBtn);
    if (backBtn == null || closeBtn == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(backBtn == null ? R.id.backBtn : R.id.closeBtn));
    }
    return new NuiWebFloatToolbarBinding((LinearLayout) rootView, backBtn, closeBtn);
  }
}

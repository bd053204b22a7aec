package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The light divider layout (nui_horizontal_divider_light) has no child views, so only the root is
 * held.
 */
public final class NuiHorizontalDividerLightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NuiHorizontalDividerLightBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiHorizontalDividerLightBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NuiHorizontalDividerLightBinding(rootView);
  }
}

/*
 * Wraps the nui_horizontal_divider layout, whose root view has no children to look up, so the
 * binding holds only that root and returns it from getRoot.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

public final class NuiHorizontalDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NuiHorizontalDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiHorizontalDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiHorizontalDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adds the root by hand when asked, so bind gets the divider, not the parent.
    View root = inflater.inflate(R.layout.nui_horizontal_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiHorizontalDividerBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, the only check is that rootView itself is non-null; a null
    // throws NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NuiHorizontalDividerBinding(rootView);
  }
}

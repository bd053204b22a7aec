/*
 * Binds the progress layout, whose root RelativeLayout is also exposed as progressLayout, so both
 * fields refer to one view.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

public final class NuiProgressbarBigStyleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public static NuiProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view itself afterwards, so bind always
    // receives the layout's own root. Passing true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.nui_progressbar_big_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private NuiProgressbarBigStyleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static NuiProgressbarBigStyleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup here, because the root itself is progressLayout. A root that is not
    // a RelativeLayout fails this cast with ClassCastException.
    RelativeLayout progressLayout = (RelativeLayout) rootView;

    return new NuiProgressbarBigStyleBinding((RelativeLayout) rootView, progressLayout);
  }
}

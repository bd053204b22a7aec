/*
 * View binding for nx_progressbar_big_style, whose root RelativeLayout is also exposed as
 * progressLayout. inflate always inflates the view detached and adds it to the parent only when
 * asked. Both paths then end in bind, which wraps the root view.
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

public final class NxProgressbarBigStyleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressLayout;

  private NxProgressbarBigStyleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's own root rather than the parent,
    // and bind needs that root. Attaching happens separately below.
    View root = inflater.inflate(R.layout.nx_progressbar_big_style, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxProgressbarBigStyleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root doubles as progressLayout, so both fields hold the same view. A root that is
    // not a RelativeLayout fails here with ClassCastException.
    RelativeLayout progressLayout = (RelativeLayout) rootView;

    return new NxProgressbarBigStyleBinding((RelativeLayout) rootView, progressLayout);
  }
}

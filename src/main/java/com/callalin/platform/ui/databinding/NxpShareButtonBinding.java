/*
 * Wraps a layout whose root is a single Button with no children to look up; inflate builds the
 * button, optionally attaches it to parent, and bind casts it into the holder.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

public final class NxpShareButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public static NxpShareButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no parent-derived layout params, and the button is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpShareButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the attach below is separate and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.nxp_share_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpShareButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Button throws ClassCastException here.
    return new NxpShareButtonBinding((Button) rootView);
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  private NxpShareButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }
}

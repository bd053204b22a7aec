/*
 * View binding for nxp_data_restore_edit_text, whose root is itself an NXPEditText with no other
 * id'd children, so the binding only holds and returns that root. inflate inflates the view
 * detached, attaches it to the parent if asked, and then bind casts the root.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.view.NXPEditText;

public final class NxpDataRestoreEditTextBinding implements ViewBinding {
  @NonNull
  private final NXPEditText rootView;

  private NxpDataRestoreEditTextBinding(@NonNull NXPEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NXPEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDataRestoreEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDataRestoreEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nxp_data_restore_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDataRestoreEditTextBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail first, so this check is the only place a null
    // root is reported by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an NXPEditText fails here with ClassCastException.
    return new NxpDataRestoreEditTextBinding((NXPEditText) rootView);
  }
}

/*
 * Wraps an inflated item layout whose root is a ConstraintLayout and exposes its one text view as
 * a field. Callers get an instance from inflate, which inflates the layout and passes the root to
 * bind, or they call bind directly on an existing view. bind checks for the required child and
 * throws at once if it is absent.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NxpUnregisterNexonItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemTextContents;

  private NxpUnregisterNexonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemTextContents) {
    this.rootView = rootView;
    this.itemTextContents = itemTextContents;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpUnregisterNexonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterNexonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching the view. Attaching
    // happens only on request below, where addView is called on parent, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.nxp_unregister_nexon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterNexonItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // On success the block returns before reaching the throw. A break leaves id set to the lookup
    // that failed, which the message then names.
    missingId: {
      id = R.id.item_text_contents;
      AppCompatTextView itemTextContents = ViewBindings.findChildViewById(rootView, id);
      if (itemTextContents == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new NxpUnregisterNexonItemBinding((ConstraintLayout) rootView, itemTextContents);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

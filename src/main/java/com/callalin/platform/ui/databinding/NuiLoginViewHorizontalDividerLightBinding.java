/*
 * Wraps the divider layout in a ViewBinding: a ConstraintLayout root that holds a start and an end
 * divider view and a text label. Both inflate overloads inflate the layout detached, attach it by
 * hand if asked, and then call bind. bind looks up each child by id once and throws if one is
 * absent, so every public field is non-null once an instance exists. The light login-select
 * binding calls bind on the divider view found in its own layout.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiLoginViewHorizontalDividerLightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View horizontalDividerEnd;

  @NonNull
  public final View horizontalDividerStart;

  @NonNull
  public final TextView orText;

  @NonNull
  public static NuiLoginViewHorizontalDividerLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiLoginViewHorizontalDividerLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding afterwards keeps root as the value handed to bind; with true,
    // inflate would return parent instead.
    View root = inflater.inflate(R.layout.nui_login_view_horizontal_divider_light, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private NuiLoginViewHorizontalDividerLightBinding(@NonNull ConstraintLayout rootView,
      @NonNull View horizontalDividerEnd, @NonNull View horizontalDividerStart,
      @NonNull TextView orText) {
    this.rootView = rootView;
    this.horizontalDividerEnd = horizontalDividerEnd;
    this.horizontalDividerStart = horizontalDividerStart;
    this.orText = orText;
  }

  @NonNull
  public static NuiLoginViewHorizontalDividerLightBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // Lookups run in order end, start, text, and the first null breaks out of the block past the
    // return, so only one id is reported.
    missingId: {
      id = R.id.horizontal_divider_end;
      View horizontalDividerEnd = ViewBindings.findChildViewById(rootView, id);
      if (horizontalDividerEnd == null) {
        break missingId;
      }

      id = R.id.horizontal_divider_start;
      View horizontalDividerStart = ViewBindings.findChildViewById(rootView, id);
      if (horizontalDividerStart == null) {
        break missingId;
      }

      id = R.id.or_text;
      TextView orText = ViewBindings.findChildViewById(rootView, id);
      if (orText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new NuiLoginViewHorizontalDividerLightBinding((ConstraintLayout) rootView,
          horizontalDividerEnd, horizontalDividerStart, orText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.callalin.platform.ui:id/or_text".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

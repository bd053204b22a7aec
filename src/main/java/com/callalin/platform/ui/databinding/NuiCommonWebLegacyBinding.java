/*
 * Wraps the inflated web-container layout, whose root is a FrameLayout, and exposes its back
 * button, its close button and the inner FrameLayout that holds web content as typed fields. Both
 * inflate overloads lead to bind. bind looks up each child once and builds an immutable holder, so
 * callers never have to search the view tree again.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiCommonWebLegacyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final FrameLayout webViewContainer;

  private NuiCommonWebLegacyBinding(@NonNull FrameLayout rootView, @NonNull Button backBtn,
      @NonNull Button closeBtn, @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommonWebLegacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommonWebLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because the view is not attached here. When
    // attachToParent is true, parent must be non-null, and the view is added after inflation.
    View root = inflater.inflate(R.layout.nui_common_web_legacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommonWebLegacyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.backBtn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a FrameLayout, so bind only accepts
      // a view shaped like this layout.
      return new NuiCommonWebLegacyBinding((FrameLayout) rootView, backBtn, closeBtn,
          webViewContainer);
    }
    // This point is reached only through a break. At that moment id still holds the last ID tried,
    // so the message names exactly the child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

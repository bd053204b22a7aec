/*
 * Wraps the navigation dialog base layout in a ViewBinding: a fragment container, an included top
 * app bar and a progress bar under a ConstraintLayout root. The inflate overloads inflate the
 * layout detached, attach it by hand if asked, and then call bind. bind finds each child by id in
 * a fixed order and throws naming the first one absent. The header view is turned into its own
 * NuiTopAppBarBinding by that class's bind, so callers reach the app bar's children through
 * navigationHeader.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiNavigationDialogBaseViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainerView;

  @NonNull
  public final NuiTopAppBarBinding navigationHeader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public static NuiNavigationDialogBaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiNavigationDialogBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the inflated view; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.nui_navigation_dialog_base_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private NuiNavigationDialogBaseViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainerView, @NonNull NuiTopAppBarBinding navigationHeader,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.navigationHeader = navigationHeader;
    this.progressBar = progressBar;
  }

  @NonNull
  public static NuiNavigationDialogBaseViewBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // A break from this labeled block skips the constructor call and goes to the throw, with id
    // still naming the child that was not found.
    missingId: {
      id = R.id.fragmentContainerView;
      FrameLayout fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.navigationHeader;
      View navigationHeader = ViewBindings.findChildViewById(rootView, id);
      if (navigationHeader == null) {
        break missingId;
      }
      // The header is bound as soon as it is found, before the progress bar is looked up, so this
      // runs even when the progress bar later turns out to be absent.
      NuiTopAppBarBinding binding_navigationHeader = NuiTopAppBarBinding.bind(navigationHeader);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new NuiNavigationDialogBaseViewBinding((ConstraintLayout) rootView,
          fragmentContainerView, binding_navigationHeader, progressBar);
    }
    // For example, with no navigationHeader child, id still holds R.id.navigationHeader, and its
    // full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

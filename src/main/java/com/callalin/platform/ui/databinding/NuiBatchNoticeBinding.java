package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.web.NUIWebView;

/**
 * View binding for nui_batch_notice: the batch notice's card (rootView) with its web view and close button.
 */
public final class NuiBatchNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NUIWebView webView;

  private NuiBatchNoticeBinding(@NonNull ConstraintLayout rootView_, @NonNull ImageButton btnClose, @NonNull ConstraintLayout rootView, @NonNull NUIWebView webView) {
    this.rootView_ = rootView_;
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_batch_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiBatchNoticeBinding bind(@NonNull View rootView_) {
    // The views are looked up by id; a missing one names its id in the exception.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = rootView_.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rootView;
      ConstraintLayout rootView = rootView_.findViewById(id);
      if (rootView == null) {
        break missingId;
      }

      id = R.id.webView;
      NUIWebView webView = rootView_.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new NuiBatchNoticeBinding((ConstraintLayout) rootView_, btnClose, rootView, webView);
    }
    String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

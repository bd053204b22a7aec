/*
 * Binds the QR code dialog layout by finding its close button, image and title under a
 * ConstraintLayout root. Both inflate overloads end in bind. bind looks the three views up in a
 * fixed order and either builds the binding or throws an error that names the first id it could
 * not find.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiQrCodeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView ivQRCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public static NuiQrCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiQrCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same pattern as the other inflaters: the view is inflated detached and added only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.nui_qr_code_dialog, parent, false);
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

  private NuiQrCodeDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView ivQRCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivQRCode = ivQRCode;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static NuiQrCodeDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Lookups run in the order btnClose, ivQRCode, tvTitle, and id always holds the id last tried.
    // If ivQRCode is missing, the message names ivQRCode and tvTitle is never checked.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ivQRCode;
      ImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQRCode == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new NuiQrCodeDialogBinding((ConstraintLayout) rootView, btnClose, ivQRCode, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

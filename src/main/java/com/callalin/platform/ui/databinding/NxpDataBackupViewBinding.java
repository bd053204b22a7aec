/*
 * View binding for nxp_data_backup_view, rooted at an NXPDataBackupView with three TextViews and
 * an included top app bar. bind looks up the children in a fixed order: descCode, expirationDate,
 * mgToken, then topContainer. The first one missing stops the search and is reported by its
 * resource name. The included bar is found as a plain View and wrapped by
 * NuiTopAppBarBinding.bind, so its inner views are resolved by that binding rather than here.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataBackupView;

public final class NxpDataBackupViewBinding implements ViewBinding {
  @NonNull
  private final NXPDataBackupView rootView;

  @NonNull
  public final TextView descCode;

  @NonNull
  public final TextView expirationDate;

  @NonNull
  public final TextView mgToken;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpDataBackupViewBinding(@NonNull NXPDataBackupView rootView, @NonNull TextView descCode,
      @NonNull TextView expirationDate, @NonNull TextView mgToken,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.descCode = descCode;
    this.expirationDate = expirationDate;
    this.mgToken = mgToken;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPDataBackupView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDataBackupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDataBackupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the inflater take layout params from
    // the parent without adding the view, so the addView below attaches it at most once.
    View root = inflater.inflate(R.layout.nxp_data_backup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDataBackupViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order. If both expirationDate and mgToken were absent, only
    // expirationDate would be reported, because id stops changing at the first failure.
    missingId: {
      id = R.id.descCode;
      TextView descCode = ViewBindings.findChildViewById(rootView, id);
      if (descCode == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextView expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.mgToken;
      TextView mgToken = ViewBindings.findChildViewById(rootView, id);
      if (mgToken == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // This is fetched as a plain View because topContainer is an included layout with its own
      // binding type.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // If NuiTopAppBarBinding.bind throws, that exception leaves this method directly and never
      // reaches the missing-id message below.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpDataBackupViewBinding((NXPDataBackupView) rootView, descCode, expirationDate,
          mgToken, binding_topContainer);
    }
    // This is reached only through a break, so id holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

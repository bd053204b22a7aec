/*
 * View binding for nxp_data_restore_view, rooted at an NXPDataRestoreView with a login button, two
 * TextViews, four included code-entry fields and an included top app bar. bind resolves the
 * children in a fixed order and stops at the first one missing, throwing with that view's resource
 * name. Each entry field is found as a plain View and wrapped at once by
 * NxpDataRestoreEditTextBinding.bind, and the bar is wrapped by NuiTopAppBarBinding.bind. All five
 * nested bindings therefore exist before the constructor runs, one separate entry binding per
 * migrationCodeEditText id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataRestoreView;

public final class NxpDataRestoreViewBinding implements ViewBinding {
  @NonNull
  private final NXPDataRestoreView rootView;

  @NonNull
  public final Button dataRestoreCodeLoginBtn;

  @NonNull
  public final TextView dataRestoreErrorDescription;

  @NonNull
  public final TextView descCode;

  /**
   * Each of the four entry fields is its own NxpDataRestoreEditTextBinding, whose getRoot is the
   * NXPEditText found under the matching migrationCodeEditText id.
   */
  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText1;

  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText2;

  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText3;

  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText4;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpDataRestoreViewBinding(@NonNull NXPDataRestoreView rootView,
      @NonNull Button dataRestoreCodeLoginBtn, @NonNull TextView dataRestoreErrorDescription,
      @NonNull TextView descCode, @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText1,
      @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText2,
      @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText3,
      @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText4,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.dataRestoreCodeLoginBtn = dataRestoreCodeLoginBtn;
    this.dataRestoreErrorDescription = dataRestoreErrorDescription;
    this.descCode = descCode;
    this.migrationCodeEditText1 = migrationCodeEditText1;
    this.migrationCodeEditText2 = migrationCodeEditText2;
    this.migrationCodeEditText3 = migrationCodeEditText3;
    this.migrationCodeEditText4 = migrationCodeEditText4;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPDataRestoreView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDataRestoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDataRestoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, and the explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.nxp_data_restore_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDataRestoreViewBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which id is reported when several are missing. For example,
    // if every view is absent, the message names dataRestoreCodeLoginBtn.
    missingId: {
      id = R.id.dataRestoreCodeLoginBtn;
      Button dataRestoreCodeLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (dataRestoreCodeLoginBtn == null) {
        break missingId;
      }

      id = R.id.dataRestoreErrorDescription;
      TextView dataRestoreErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataRestoreErrorDescription == null) {
        break missingId;
      }

      id = R.id.descCode;
      TextView descCode = ViewBindings.findChildViewById(rootView, id);
      if (descCode == null) {
        break missingId;
      }

      id = R.id.migrationCodeEditText1;
      // This is looked up as a plain View because the type of the include's root is checked by the
      // nested binding.
      View migrationCodeEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText1 == null) {
        break missingId;
      }
      // Wrapping happens before the next lookup. If the found view is not an NXPEditText, the cast
      // in the nested bind throws ClassCastException and the later fields are never searched.
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText1 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText1);

      id = R.id.migrationCodeEditText2;
      View migrationCodeEditText2 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText2 == null) {
        break missingId;
      }
      // This repeats the lookup-then-wrap step of the first field under the second field's id,
      // giving a separate binding instance.
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText2 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText2);

      id = R.id.migrationCodeEditText3;
      View migrationCodeEditText3 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText3 == null) {
        break missingId;
      }
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText3 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText3);

      id = R.id.migrationCodeEditText4;
      View migrationCodeEditText4 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText4 == null) {
        break missingId;
      }
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText4 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText4);

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The top bar is bound last, after all four entry fields have been found and wrapped.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // The argument order must match the constructor's parameter order. The four entry bindings
      // share one type, so swapping two of them would still compile.
      return new NxpDataRestoreViewBinding((NXPDataRestoreView) rootView, dataRestoreCodeLoginBtn,
          dataRestoreErrorDescription, descCode, binding_migrationCodeEditText1,
          binding_migrationCodeEditText2, binding_migrationCodeEditText3,
          binding_migrationCodeEditText4, binding_topContainer);
    }
    // id still holds the last id assigned before the break. For example, it is
    // R.id.migrationCodeEditText3 if only the third field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

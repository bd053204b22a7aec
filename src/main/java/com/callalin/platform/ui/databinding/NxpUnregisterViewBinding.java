/*
 * Binds the unregister screen layout, whose root is an NXPNexonUnregisterView, to typed fields for
 * a login label, a login type icon, an unregister button and an included top app bar. inflate
 * inflates without attaching, adds the root to the parent only when asked, then delegates to bind.
 * bind looks the views up in a fixed order and builds the binding only when all four are present.
 * Otherwise it throws a NullPointerException naming the first view it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.account.view.NXPNexonUnregisterView;

public final class NxpUnregisterViewBinding implements ViewBinding {
  @NonNull
  private final NXPNexonUnregisterView rootView;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final Button nexonUnregisterButton;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpUnregisterViewBinding(@NonNull NXPNexonUnregisterView rootView,
      @NonNull TextView loginText, @NonNull ImageView loginTypeIcon,
      @NonNull Button nexonUnregisterButton, @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.loginText = loginText;
    this.loginTypeIcon = loginTypeIcon;
    this.nexonUnregisterButton = nexonUnregisterButton;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPNexonUnregisterView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpUnregisterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params but leaves attaching to the
    // check below. That check calls addView on parent, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_unregister_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order login_text, login_type_icon, nexon_unregister_button, topContainer,
    // and each sets id before it searches. With only the icon absent, the block is left with id at
    // login_type_icon: the message names that id, and the button and top container are never
    // searched.
    missingId: {
      id = R.id.login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.login_type_icon;
      ImageView loginTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeIcon == null) {
        break missingId;
      }

      id = R.id.nexon_unregister_button;
      Button nexonUnregisterButton = ViewBindings.findChildViewById(rootView, id);
      if (nexonUnregisterButton == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The top container is an included layout, so it gets its own nested binding. That nested
      // bind can still throw if a view inside the included layout is missing.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // The cast needs the inflated root to be an NXPNexonUnregisterView, or it throws
      // ClassCastException.
      return new NxpUnregisterViewBinding((NXPNexonUnregisterView) rootView, loginText,
          loginTypeIcon, nexonUnregisterButton, binding_topContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

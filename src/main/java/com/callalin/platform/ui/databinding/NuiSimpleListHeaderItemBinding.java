package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding for a list header that shows one description text.
 */
public final class NuiSimpleListHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView simpleHeaderDescription;

  private NuiSimpleListHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView simpleHeaderDescription) {
    this.rootView = rootView;
    this.simpleHeaderDescription = simpleHeaderDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_simple_list_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding bind(@NonNull View rootView) {
    int id = R.id.simpleHeaderDescription;
    TextView simpleHeaderDescription = ViewBindings.findChildViewById(rootView, id);
    if (simpleHeaderDescription == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new NuiSimpleListHeaderItemBinding((LinearLayout) rootView, simpleHeaderDescription);
  }
}

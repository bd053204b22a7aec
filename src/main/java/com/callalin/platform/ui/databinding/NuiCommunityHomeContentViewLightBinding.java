/*
 * Wraps the light home-content layout, whose root is a NUICommunityHomeContentView with no child
 * views bound by ID, so the holder carries only the root. The inflate overloads inflate that
 * layout and pass the result to bind.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

public final class NuiCommunityHomeContentViewLightBinding implements ViewBinding {
  @NonNull
  private final com.callalin.platform.ui.community.NUICommunityHomeContentView rootView;

  private NuiCommunityHomeContentViewLightBinding(
      @NonNull com.callalin.platform.ui.community.NUICommunityHomeContentView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public com.callalin.platform.ui.community.NUICommunityHomeContentView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeContentViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeContentViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_home_content_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeContentViewLightBinding bind(@NonNull View rootView) {
    // With no children to look up, there are only two checks. This null test names the parameter
    // in its message, and the cast below throws ClassCastException for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NuiCommunityHomeContentViewLightBinding((com.callalin.platform.ui.community.NUICommunityHomeContentView) rootView);
  }
}

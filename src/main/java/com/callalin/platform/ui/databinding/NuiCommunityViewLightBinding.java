/*
 * Holds typed references to the children of the nui_community_view_light layout, whose root is a
 * NUICommunityView. inflate builds the view tree and hands it to bind. bind looks up seven
 * required children by ID and wraps the two included layouts, the batch notice and the maintenance
 * view, in their own bindings. Unlike a data binding, it has no variables and no rebinding; it
 * only exposes the views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityView;
import com.callalin.platform.ui.community.NUITabBar;

public final class NuiCommunityViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityView rootView;

  /**
   * This is the binding of the included batch notice layout, not the View itself; its root is the
   * child found under R.id.batchNoticeView.
   */
  @NonNull
  public final NuiBatchNoticeLightBinding batchNoticeView;

  @NonNull
  public final ImageButton btnBatchNotice;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final EditText dummyEditText;

  /**
   * Likewise, this is the binding of the included maintenance layout.
   */
  @NonNull
  public final NuiCommunityMaintenanceViewLightBinding maintenanceView;

  @NonNull
  public final NUITabBar tabbar;

  private NuiCommunityViewLightBinding(@NonNull NUICommunityView rootView,
      @NonNull NuiBatchNoticeLightBinding batchNoticeView, @NonNull ImageButton btnBatchNotice,
      @NonNull ImageButton btnClose, @NonNull FrameLayout contentLayout,
      @NonNull EditText dummyEditText,
      @NonNull NuiCommunityMaintenanceViewLightBinding maintenanceView,
      @NonNull NUITabBar tabbar) {
    this.rootView = rootView;
    this.batchNoticeView = batchNoticeView;
    this.btnBatchNotice = btnBatchNotice;
    this.btnClose = btnClose;
    this.contentLayout = contentLayout;
    this.dummyEditText = dummyEditText;
    this.maintenanceView = maintenanceView;
    this.tabbar = tabbar;
  }

  @Override
  @NonNull
  public NUICommunityView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root's layout params are built for
    // that parent type, then adds the root by hand when asked. attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.nui_community_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityViewLightBinding bind(@NonNull View rootView) {
    // Required child views are looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below and skip
    // construction.
    missingId: {
      id = R.id.batchNoticeView;
      View batchNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (batchNoticeView == null) {
        break missingId;
      }
      // The found child is wrapped by the included layout's own binding class.
      NuiBatchNoticeLightBinding binding_batchNoticeView = NuiBatchNoticeLightBinding.bind(batchNoticeView);

      id = R.id.btnBatchNotice;
      ImageButton btnBatchNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchNotice == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.dummy_edit_text;
      EditText dummyEditText = ViewBindings.findChildViewById(rootView, id);
      if (dummyEditText == null) {
        break missingId;
      }

      id = R.id.maintenance_view;
      View maintenanceView = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceView == null) {
        break missingId;
      }
      NuiCommunityMaintenanceViewLightBinding binding_maintenanceView = NuiCommunityMaintenanceViewLightBinding.bind(maintenanceView);

      id = R.id.tabbar;
      NUITabBar tabbar = ViewBindings.findChildViewById(rootView, id);
      if (tabbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view whose class is not
      // NUICommunityView.
      return new NuiCommunityViewLightBinding((NUICommunityView) rootView, binding_batchNoticeView,
          btnBatchNotice, btnClose, contentLayout, dummyEditText, binding_maintenanceView, tabbar);
    }
    // Reached only through a break, where id still holds the ID of the lookup that failed;
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the landscape community screen: a NUICommunityView root holding close and batch-notice
 * buttons, a content FrameLayout, an EditText, a NUITabBar and two included sub-layouts. bind
 * looks up seven children in a fixed order. For the batch notice and maintenance views it wraps
 * the found View in its own nested binding, so callers reach their inner widgets through
 * batchNoticeView and maintenanceView. If any lookup returns null, bind throws naming that id;
 * otherwise it casts the root and builds the binding.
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

public final class NuiCommunityLandViewLightBinding implements ViewBinding {
    @NonNull
    private final NUICommunityView rootView;

    /**
     * Holds a nested binding object rather than a View, built from the view found under
     * R.id.batchNoticeView.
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

    @NonNull
    public final NuiCommunityMaintenanceViewLightBinding maintenanceView;

    @NonNull
    public final NUITabBar tabbar;

    /**
     * Argument order must match the call in bind; btnBatchNotice and btnClose share a type, so
     * swapping them would still compile.
     */
    private NuiCommunityLandViewLightBinding(@NonNull NUICommunityView rootView,
                                             @NonNull NuiBatchNoticeLightBinding batchNoticeView,
                                             @NonNull ImageButton btnBatchNotice, @NonNull ImageButton btnClose,
                                             @NonNull FrameLayout contentLayout, @NonNull EditText dummyEditText,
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

    @NonNull
    @Override
    public NUICommunityView getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiCommunityLandViewLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiCommunityLandViewLightBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; parent, when given, only shapes layout params, and it must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.nui_community_land_view_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiCommunityLandViewLightBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.batchNoticeView;
            View batchNoticeView = ViewBindings.findChildViewById(rootView, id);
            if (batchNoticeView == null) {
                break missingId;
            }
            // The nested bind runs as soon as its view is found, before btnBatchNotice is looked
            // up, so a failure inside the included layout surfaces before later ids here are
            // checked.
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
            // Fetched as a plain View because only the nested binding built below needs its
            // concrete contents.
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

            // The cast to NUICommunityView comes after all seven lookups, so a wrong root type is
            // reported only when every child was found.
            return new NuiCommunityLandViewLightBinding((NUICommunityView) rootView,
                    binding_batchNoticeView, btnBatchNotice, btnClose, contentLayout,
                    dummyEditText, binding_maintenanceView, tabbar);
        }
        // Example: if content_layout is absent, id still holds R.id.content_layout and the message
        // ends with that resource's name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

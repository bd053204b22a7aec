/*
 * Gives typed access to a layout rooted in an NXPShareView, with a title TextView, a GridView and
 * a top bar wrapped in its own nested binding. inflate creates the hierarchy, attaches it only on
 * request, and passes it to bind. bind resolves the three children in order and returns a holder
 * only when every one is present. Otherwise it throws, naming the first missing ID.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.sns.view.NXPShareView;

public final class NxpShareViewBinding implements ViewBinding {
    @NonNull
    private final NXPShareView rootView;

    @NonNull
    public final TextView npshareTitle;

    @NonNull
    public final GridView shareTypeInfo;

    /**
     * Nested binding, so the top bar's own children are reached through this object rather than a
     * raw view.
     */
    @NonNull
    public final NuiTopAppBarBinding topContainer;

    @NonNull
    public static NxpShareViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent-derived layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NxpShareViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater only borrows parent's layout params; the addView
        // below needs parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.nxp_share_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NxpShareViewBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // Any break jumps past the return to the throw with id left at the failed lookup; e.g.
        // with npshare_title found but share_type_Info absent, the message names share_type_Info
        // and topContainer is never searched.
        missingId: {
            id = R.id.npshare_title;
            TextView npshareTitle = ViewBindings.findChildViewById(rootView, id);
            if (npshareTitle == null) {
                break missingId;
            }

            id = R.id.share_type_Info;
            GridView shareTypeInfo = ViewBindings.findChildViewById(rootView, id);
            if (shareTypeInfo == null) {
                break missingId;
            }

            id = R.id.topContainer;
            View topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }
            // The nested bind runs before the root cast, so an error inside the top bar comes
            // before any cast failure.
            NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

            // A root that is not an NXPShareView throws ClassCastException here, after all three
            // lookups have passed.
            return new NxpShareViewBinding((NXPShareView) rootView, npshareTitle, shareTypeInfo, binding_topContainer);
        }
        // getResourceName returns "package:type/entry", so the message ends like
        // ":id/share_type_Info".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public NXPShareView getRoot() {
        return rootView;
    }

    /**
     * Private, so instances come only from bind with every field already non-null.
     */
    private NxpShareViewBinding(@NonNull NXPShareView rootView, @NonNull TextView npshareTitle,
            @NonNull GridView shareTypeInfo, @NonNull NuiTopAppBarBinding topContainer) {
        this.rootView = rootView;
        this.npshareTitle = npshareTitle;
        this.shareTypeInfo = shareTypeInfo;
        this.topContainer = topContainer;
    }
}

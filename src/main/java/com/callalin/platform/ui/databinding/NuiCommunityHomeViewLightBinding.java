/*
 * Binds the community home layout, whose root is itself a NUICommunityHomeView, to two nested
 * content bindings found under the ids place1 and place2. inflate builds the tree and hands it to
 * bind. bind casts the root, finds each placeholder view and delegates its inner lookups to
 * NuiCommunityHomeContentViewLightBinding.bind, so both halves are resolved before this binding
 * exists.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeView;

public final class NuiCommunityHomeViewLightBinding implements ViewBinding {
    @NonNull
    private final NUICommunityHomeView rootView;

    /**
     * The same object as rootView: bind fills both fields from the one root view it was given.
     */
    @NonNull
    public final NUICommunityHomeView communityHomeView;

    @NonNull
    public final NuiCommunityHomeContentViewLightBinding place1;

    @NonNull
    public final NuiCommunityHomeContentViewLightBinding place2;

    private NuiCommunityHomeViewLightBinding(@NonNull NUICommunityHomeView rootView,
                                             @NonNull NUICommunityHomeView communityHomeView,
                                             @NonNull NuiCommunityHomeContentViewLightBinding place1,
                                             @NonNull NuiCommunityHomeContentViewLightBinding place2) {
        this.rootView = rootView;
        this.communityHomeView = communityHomeView;
        this.place1 = place1;
        this.place2 = place2;
    }

    @NonNull
    @Override
    public NUICommunityHomeView getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiCommunityHomeViewLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiCommunityHomeViewLightBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nui_community_home_view_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiCommunityHomeViewLightBinding bind(@NonNull View rootView) {
        // This cast happens before any id lookup, so a root of the wrong type fails with
        // ClassCastException rather than with the missing-view message.
        NUICommunityHomeView communityHomeView = (NUICommunityHomeView) rootView;

        int id;
        missingId: {
            id = R.id.place1;
            View place1 = ViewBindings.findChildViewById(rootView, id);
            if (place1 == null) {
                break missingId;
            }
            // The nested bind runs right after its view is found, so place1's inner views are
            // resolved before place2 is even looked up; any exception it throws is not caught
            // here.
            NuiCommunityHomeContentViewLightBinding binding_place1 = NuiCommunityHomeContentViewLightBinding.bind(place1);

            id = R.id.place2;
            View place2 = ViewBindings.findChildViewById(rootView, id);
            if (place2 == null) {
                break missingId;
            }
            NuiCommunityHomeContentViewLightBinding binding_place2 = NuiCommunityHomeContentViewLightBinding.bind(place2);

            return new NuiCommunityHomeViewLightBinding((NUICommunityHomeView) rootView,
                    communityHomeView, binding_place1, binding_place2);
        }
        // Reached only through a break; id holds R.id.place1 or R.id.place2, whichever lookup came
        // back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

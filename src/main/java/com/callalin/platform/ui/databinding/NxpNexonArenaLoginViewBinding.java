/*
 * Holds typed references to the views of the login layout, whose root is an NUIArenaLoginView.
 * inflate builds the layout and passes its root to bind, which finds each required child by id,
 * binds the included top bar through NuiTopAppBarBinding, and hands the results to the private
 * constructor. A missing child makes bind throw with the resource name of the first absent id, so
 * a returned binding always has every field filled. The root view appears twice, as getRoot() and
 * as rootLayout.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaLoginView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonArenaLoginViewBinding implements ViewBinding {

    @NonNull
    private final NUIArenaLoginView rootView;

    @NonNull
    public final Button nexonArenaLoginButton;

    @NonNull
    public final LinearLayout nexonArenaLoginButtonListLayout;

    @NonNull
    public final TextView nexonArenaLoginCreateAccountButton;

    @NonNull
    public final NUIInputEditView nexonArenaLoginIdInputEditView;

    @NonNull
    public final NUIInputEditView nexonArenaLoginPasswordInputEditView;

    @NonNull
    public final TextView nexonArenaLoginResetPasswordButton;

    /**
     * The title is an ImageView, not a text view.
     */
    @NonNull
    public final ImageView nexonArenaLoginTitle;

    /**
     * rootLayout is the layout root itself, so it and getRoot() refer to the same object.
     */
    @NonNull
    public final NUIArenaLoginView rootLayout;

    @NonNull
    public final NuiTopAppBarBinding topContainer;

    private NxpNexonArenaLoginViewBinding(@NonNull NUIArenaLoginView rootView, @NonNull Button nexonArenaLoginButton,
            @NonNull LinearLayout nexonArenaLoginButtonListLayout,
            @NonNull TextView nexonArenaLoginCreateAccountButton,
            @NonNull NUIInputEditView nexonArenaLoginIdInputEditView,
            @NonNull NUIInputEditView nexonArenaLoginPasswordInputEditView,
            @NonNull TextView nexonArenaLoginResetPasswordButton, @NonNull ImageView nexonArenaLoginTitle,
            @NonNull NUIArenaLoginView rootLayout, @NonNull NuiTopAppBarBinding topContainer) {
        this.rootView = rootView;
        this.nexonArenaLoginButton = nexonArenaLoginButton;
        this.nexonArenaLoginButtonListLayout = nexonArenaLoginButtonListLayout;
        this.nexonArenaLoginCreateAccountButton = nexonArenaLoginCreateAccountButton;
        this.nexonArenaLoginIdInputEditView = nexonArenaLoginIdInputEditView;
        this.nexonArenaLoginPasswordInputEditView = nexonArenaLoginPasswordInputEditView;
        this.nexonArenaLoginResetPasswordButton = nexonArenaLoginResetPasswordButton;
        this.nexonArenaLoginTitle = nexonArenaLoginTitle;
        this.rootLayout = rootLayout;
        this.topContainer = topContainer;
    }

    @Override
    @NonNull
    public NUIArenaLoginView getRoot() {
        return rootView;
    }

    @NonNull
    public static NxpNexonArenaLoginViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NxpNexonArenaLoginViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to build layout params; attaching happens through addView below,
        // which throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.nxp_nexon_arena_login_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NxpNexonArenaLoginViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds the id of the first view that
        // was not found.
        int id;
        // Each lookup is checked in order, and the first null leaves the labeled block, skipping
        // the later lookups.
        missingId: {
            id = R.id.nexon_arena_login_button;
            Button nexonArenaLoginButton = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginButton == null) {
                break missingId;
            }

            id = R.id.nexon_arena_login_button_list_layout;
            LinearLayout nexonArenaLoginButtonListLayout = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginButtonListLayout == null) {
                break missingId;
            }

            id = R.id.nexon_arena_login_create_account_button;
            TextView nexonArenaLoginCreateAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginCreateAccountButton == null) {
                break missingId;
            }

            id = R.id.nexon_arena_login_id_input_edit_view;
            NUIInputEditView nexonArenaLoginIdInputEditView = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginIdInputEditView == null) {
                break missingId;
            }

            id = R.id.nexon_arena_login_password_input_edit_view;
            NUIInputEditView nexonArenaLoginPasswordInputEditView = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginPasswordInputEditView == null) {
                break missingId;
            }

            id = R.id.nexon_arena_login_reset_password_button;
            TextView nexonArenaLoginResetPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginResetPasswordButton == null) {
                break missingId;
            }

            id = R.id.nexon_arena_login_title;
            ImageView nexonArenaLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaLoginTitle == null) {
                break missingId;
            }

            // The root needs no lookup: its cast serves as rootLayout and throws
            // ClassCastException if the root is not an NUIArenaLoginView.
            NUIArenaLoginView rootLayout = (NUIArenaLoginView) rootView;

            id = R.id.topContainer;
            // The included top bar's root is fetched as a plain View and then bound through
            // NuiTopAppBarBinding.bind.
            View topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }
            NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

            // rootView and rootLayout receive the same object cast to the same type.
            return new NxpNexonArenaLoginViewBinding((NUIArenaLoginView) rootView, nexonArenaLoginButton,
                    nexonArenaLoginButtonListLayout, nexonArenaLoginCreateAccountButton,
                    nexonArenaLoginIdInputEditView, nexonArenaLoginPasswordInputEditView,
                    nexonArenaLoginResetPasswordButton, nexonArenaLoginTitle, rootLayout, binding_topContainer);
        }
        // Reached only after a break. getResourceName turns the numeric id into a readable name
        // for the message, and throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

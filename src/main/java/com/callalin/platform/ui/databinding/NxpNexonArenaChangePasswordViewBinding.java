/*
 * Holds typed references to the views of the change-password layout, whose root is an
 * NUIArenaChangePasswordView. inflate builds the layout and hands its root to bind, which looks up
 * each required child by id, binds the included top bar through NuiTopAppBarBinding, and passes
 * everything to the private constructor. If any required child is missing, bind throws instead of
 * returning a partial binding. The fields are set once and never reassigned.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaChangePasswordView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonArenaChangePasswordViewBinding implements ViewBinding {

    @NonNull
    private final NUIArenaChangePasswordView rootView;

    @NonNull
    public final RelativeLayout midContainer;

    @NonNull
    public final TextView nexonArenaChangePasswordCancel;

    @NonNull
    public final NUIInputEditView nexonArenaChangePasswordConfirmPasswordEditText;

    @NonNull
    public final NUIInputEditView nexonArenaChangePasswordCurrentPasswordEditText;

    @NonNull
    public final NUIInputEditView nexonArenaChangePasswordPasswordEditText;

    @NonNull
    public final Button nexonArenaChangePasswordReset;

    @NonNull
    public final TextView nexonArenaChangePasswordTitle;

    /**
     * The included top bar is exposed as its own binding object rather than as a View.
     */
    @NonNull
    public final NuiTopAppBarBinding topContainer;

    private NxpNexonArenaChangePasswordViewBinding(@NonNull NUIArenaChangePasswordView rootView,
            @NonNull RelativeLayout midContainer,
            @NonNull TextView nexonArenaChangePasswordCancel,
            @NonNull NUIInputEditView nexonArenaChangePasswordConfirmPasswordEditText,
            @NonNull NUIInputEditView nexonArenaChangePasswordCurrentPasswordEditText,
            @NonNull NUIInputEditView nexonArenaChangePasswordPasswordEditText,
            @NonNull Button nexonArenaChangePasswordReset, @NonNull TextView nexonArenaChangePasswordTitle,
            @NonNull NuiTopAppBarBinding topContainer) {
        this.rootView = rootView;
        this.midContainer = midContainer;
        this.nexonArenaChangePasswordCancel = nexonArenaChangePasswordCancel;
        this.nexonArenaChangePasswordConfirmPasswordEditText = nexonArenaChangePasswordConfirmPasswordEditText;
        this.nexonArenaChangePasswordCurrentPasswordEditText = nexonArenaChangePasswordCurrentPasswordEditText;
        this.nexonArenaChangePasswordPasswordEditText = nexonArenaChangePasswordPasswordEditText;
        this.nexonArenaChangePasswordReset = nexonArenaChangePasswordReset;
        this.nexonArenaChangePasswordTitle = nexonArenaChangePasswordTitle;
        this.topContainer = topContainer;
    }

    @Override
    @NonNull
    public NUIArenaChangePasswordView getRoot() {
        // Returns the same root object that was handed to bind, typed as the custom view.
        return rootView;
    }

    @NonNull
    public static NxpNexonArenaChangePasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NxpNexonArenaChangePasswordViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params for that parent
        // without attaching; attaching is done by addView below. attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.nxp_nexon_arena_change_password_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NxpNexonArenaChangePasswordViewBinding bind(@NonNull View rootView) {
        // id is written before each lookup so that, after a break, it names the first missing
        // view.
        int id;
        // The lookups run in order; the first null breaks out of this labeled block and skips the
        // rest.
        missingId: {
            id = R.id.midContainer;
            RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
            if (midContainer == null) {
                break missingId;
            }

            id = R.id.nexon_arena_change_password_cancel;
            TextView nexonArenaChangePasswordCancel = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaChangePasswordCancel == null) {
                break missingId;
            }

            id = R.id.nexon_arena_change_password_confirm_password_edit_text;
            NUIInputEditView nexonArenaChangePasswordConfirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaChangePasswordConfirmPasswordEditText == null) {
                break missingId;
            }

            id = R.id.nexon_arena_change_password_current_password_edit_text;
            NUIInputEditView nexonArenaChangePasswordCurrentPasswordEditText = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaChangePasswordCurrentPasswordEditText == null) {
                break missingId;
            }

            id = R.id.nexon_arena_change_password_password_edit_text;
            NUIInputEditView nexonArenaChangePasswordPasswordEditText = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaChangePasswordPasswordEditText == null) {
                break missingId;
            }

            id = R.id.nexon_arena_change_password_reset;
            Button nexonArenaChangePasswordReset = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaChangePasswordReset == null) {
                break missingId;
            }

            id = R.id.nexon_arena_change_password_title;
            TextView nexonArenaChangePasswordTitle = ViewBindings.findChildViewById(rootView, id);
            if (nexonArenaChangePasswordTitle == null) {
                break missingId;
            }

            id = R.id.topContainer;
            // Fetched as a plain View because it is the root of an included layout, which
            // NuiTopAppBarBinding.bind then resolves into its own fields.
            View topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }
            NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

            // The cast assumes the layout root is an NUIArenaChangePasswordView; any other root
            // type throws ClassCastException.
            return new NxpNexonArenaChangePasswordViewBinding((NUIArenaChangePasswordView) rootView, midContainer,
                    nexonArenaChangePasswordCancel, nexonArenaChangePasswordConfirmPasswordEditText,
                    nexonArenaChangePasswordCurrentPasswordEditText, nexonArenaChangePasswordPasswordEditText,
                    nexonArenaChangePasswordReset, nexonArenaChangePasswordTitle, binding_topContainer);
        }
        // Reached only after a break. getResourceName turns the numeric id into its resource name
        // for the message, and throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to a full-screen alert layout whose root is an NXPFullAlertView: a close
 * button, a contents text view, negative and positive buttons, and a title. inflate creates the
 * layout, optionally adds it to a parent, and passes the root to bind. bind looks up all five
 * views by id in a fixed order and throws a NullPointerException naming the first one it cannot
 * find. There are no nested includes, so each field is a plain view.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiAlertDialogFullBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final com.callalin.platform.ui.legacy.view.NXPFullAlertView rootView;

    @NonNull
    public final ImageButton closeBtn;

    @NonNull
    public final TextView fullAlertViewContentsTextView;

    @NonNull
    public final Button fullAlertViewNegativeButton;

    @NonNull
    public final Button fullAlertViewPositiveButton;

    @NonNull
    public final TextView title;

    @NonNull
    public static NuiAlertDialogFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiAlertDialogFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand, so bind gets the layout's
        // root rather than the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.nui_alert_dialog_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public com.callalin.platform.ui.legacy.view.NXPFullAlertView getRoot() {
        return rootView;
    }

    private NuiAlertDialogFullBinding(@NonNull com.callalin.platform.ui.legacy.view.NXPFullAlertView rootView,
            @NonNull ImageButton closeBtn,
            @NonNull TextView fullAlertViewContentsTextView,
            @NonNull Button fullAlertViewNegativeButton,
            @NonNull Button fullAlertViewPositiveButton,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.fullAlertViewContentsTextView = fullAlertViewContentsTextView;
        this.fullAlertViewNegativeButton = fullAlertViewNegativeButton;
        this.fullAlertViewPositiveButton = fullAlertViewPositiveButton;
        this.title = title;
    }

    @NonNull
    public static NuiAlertDialogFullBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup so the failure path can report it.
        int id;
        missingId: {
            id = R.id.closeBtn;
            // findChildViewById searches the root's descendants; the first null result breaks out
            // of the labeled block.
            ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.fullAlertViewContentsTextView;
            TextView fullAlertViewContentsTextView = ViewBindings.findChildViewById(rootView, id);
            if (fullAlertViewContentsTextView == null) {
                break missingId;
            }

            id = R.id.fullAlertViewNegativeButton;
            Button fullAlertViewNegativeButton = ViewBindings.findChildViewById(rootView, id);
            if (fullAlertViewNegativeButton == null) {
                break missingId;
            }

            id = R.id.fullAlertViewPositiveButton;
            Button fullAlertViewPositiveButton = ViewBindings.findChildViewById(rootView, id);
            if (fullAlertViewPositiveButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not an NXPFullAlertView.
            return new NuiAlertDialogFullBinding((com.callalin.platform.ui.legacy.view.NXPFullAlertView) rootView,
                    closeBtn, fullAlertViewContentsTextView, fullAlertViewNegativeButton,
                    fullAlertViewPositiveButton, title);
        }
        // Example: if fullAlertViewNegativeButton is missing, closeBtn and
        // fullAlertViewContentsTextView pass, id holds R.id.fullAlertViewNegativeButton, and the
        // message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

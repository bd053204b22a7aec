/*
 * Holds typed references to the views of an alert dialog layout whose root is a NUIAlertView: two
 * buttons, a title, a header divider include, a layout, a scroll view and a text view. inflate
 * creates the layout, optionally adds it to a parent, and hands the root to bind. bind finds each
 * child by id in a fixed order and wraps the header divider in a NuiHorizontalDividerBinding. The
 * first missing id stops the lookup and is reported by resource name in a NullPointerException, so
 * a returned binding never has a null field.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIScrollView;

public final class NuiAlertDialogBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final com.callalin.platform.ui.common.NUIAlertView rootView;

    @NonNull
    public final Button alertBtnNegative;

    @NonNull
    public final Button alertBtnPositive;

    @NonNull
    public final AppCompatTextView alertDialogTitle;

    /**
     * Nested binding over the included divider, created by bind from the include's root view.
     */
    @NonNull
    public final NuiHorizontalDividerBinding alertHeaderLine;

    @NonNull
    public final LinearLayout alertLayout;

    @NonNull
    public final NUIScrollView alertScrollView;

    @NonNull
    public final TextView alertTextContents;

    @NonNull
    public static NuiAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand, so bind receives the
        // layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.nui_alert_dialog, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public com.callalin.platform.ui.common.NUIAlertView getRoot() {
        return rootView;
    }

    private NuiAlertDialogBinding(@NonNull com.callalin.platform.ui.common.NUIAlertView rootView,
            @NonNull Button alertBtnNegative,
            @NonNull Button alertBtnPositive,
            @NonNull AppCompatTextView alertDialogTitle,
            @NonNull NuiHorizontalDividerBinding alertHeaderLine,
            @NonNull LinearLayout alertLayout,
            @NonNull NUIScrollView alertScrollView,
            @NonNull TextView alertTextContents) {
        this.rootView = rootView;
        this.alertBtnNegative = alertBtnNegative;
        this.alertBtnPositive = alertBtnPositive;
        this.alertDialogTitle = alertDialogTitle;
        this.alertHeaderLine = alertHeaderLine;
        this.alertLayout = alertLayout;
        this.alertScrollView = alertScrollView;
        this.alertTextContents = alertTextContents;
    }

    @NonNull
    public static NuiAlertDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup so the failure path can name the missing view.
        int id;
        missingId: {
            id = R.id.alert_btn_negative;
            // Each lookup searches the root's descendants; a null result breaks out of the labeled
            // block with id still set.
            Button alertBtnNegative = ViewBindings.findChildViewById(rootView, id);
            if (alertBtnNegative == null) {
                break missingId;
            }

            id = R.id.alert_btn_positive;
            Button alertBtnPositive = ViewBindings.findChildViewById(rootView, id);
            if (alertBtnPositive == null) {
                break missingId;
            }

            id = R.id.alert_dialog_title;
            AppCompatTextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertDialogTitle == null) {
                break missingId;
            }

            id = R.id.alert_header_line;
            View alertHeaderLine = ViewBindings.findChildViewById(rootView, id);
            if (alertHeaderLine == null) {
                break missingId;
            }
            // The divider's own bind validates its children and may throw before alert_layout is
            // checked.
            NuiHorizontalDividerBinding binding__alertHeaderLine = NuiHorizontalDividerBinding.bind(alertHeaderLine);

            id = R.id.alert_layout;
            LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
            if (alertLayout == null) {
                break missingId;
            }

            id = R.id.alert_scroll_view;
            NUIScrollView alertScrollView = ViewBindings.findChildViewById(rootView, id);
            if (alertScrollView == null) {
                break missingId;
            }

            id = R.id.alert_text_contents;
            TextView alertTextContents = ViewBindings.findChildViewById(rootView, id);
            if (alertTextContents == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a NUIAlertView.
            return new NuiAlertDialogBinding((com.callalin.platform.ui.common.NUIAlertView) rootView, alertBtnNegative,
                    alertBtnPositive, alertDialogTitle, binding__alertHeaderLine, alertLayout,
                    alertScrollView, alertTextContents);
        }
        // Example: if only alert_scroll_view is absent, the five earlier lookups pass, id holds
        // R.id.alert_scroll_view, and the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the views of the play-now account menu layout, whose root is a
 * NUIAccountMenuPlayNowView. inflate creates the layout, optionally adds it to a parent, and
 * passes the root to bind. bind looks up each required child by id and wraps the top bar and
 * separator includes in their own bindings. If any lookup fails, bind stops at that id and throws
 * with its resource name, so a returned binding has every field set.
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
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiAccountMenuPlayNowBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView rootView;

    /**
     * Same object as rootView: bind casts the root once and passes it for both fields.
     */
    @NonNull
    public final com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView accountMenuBackground;

    @NonNull
    public final LinearLayout accountMenuButtonLayout;

    @NonNull
    public final LinearLayout accountMenuPlayNowContentsLayout;

    @NonNull
    public final TextView accountMenuPlayNowDescription;

    @NonNull
    public final Button accountMenuPlaynowChangeAccount;

    /**
     * Nested binding built by NuiTopAppBarBinding.bind on the include's root view, giving typed
     * access to the top bar's own children.
     */
    @NonNull
    public final NuiTopAppBarBinding accountMenuTopContainer;

    @NonNull
    public final NuiHorizontalDividerBinding accountMenuTopSeparator;

    @NonNull
    public static NuiAccountMenuPlayNowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiAccountMenuPlayNowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand, so the returned root is
        // the layout's own root rather than the parent; a given parent still supplies layout
        // params.
        View root = inflater.inflate(R.layout.nui_account_menu_play_now, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView getRoot() {
        return rootView;
    }

    private NuiAccountMenuPlayNowBinding(@NonNull com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView rootView,
            @NonNull com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView accountMenuBackground,
            @NonNull LinearLayout accountMenuButtonLayout,
            @NonNull LinearLayout accountMenuPlayNowContentsLayout,
            @NonNull TextView accountMenuPlayNowDescription,
            @NonNull Button accountMenuPlaynowChangeAccount,
            @NonNull NuiTopAppBarBinding accountMenuTopContainer,
            @NonNull NuiHorizontalDividerBinding accountMenuTopSeparator) {
        this.rootView = rootView;
        this.accountMenuBackground = accountMenuBackground;
        this.accountMenuButtonLayout = accountMenuButtonLayout;
        this.accountMenuPlayNowContentsLayout = accountMenuPlayNowContentsLayout;
        this.accountMenuPlayNowDescription = accountMenuPlayNowDescription;
        this.accountMenuPlaynowChangeAccount = accountMenuPlaynowChangeAccount;
        this.accountMenuTopContainer = accountMenuTopContainer;
        this.accountMenuTopSeparator = accountMenuTopSeparator;
    }

    @NonNull
    public static NuiAccountMenuPlayNowBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so after a break it names the view that was
        // missing.
        int id;
        missingId: {
            // The cast throws ClassCastException if the root is not a NUIAccountMenuPlayNowView.
            com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView accountMenuBackground = (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView) rootView;

            id = R.id.account_menu_button_layout;
            // findChildViewById searches the root's descendants; lookups run in this fixed order
            // and the first null one leaves the block.
            LinearLayout accountMenuButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (accountMenuButtonLayout == null) {
                break missingId;
            }

            id = R.id.account_menu_play_now_contents_layout;
            LinearLayout accountMenuPlayNowContentsLayout = ViewBindings.findChildViewById(rootView, id);
            if (accountMenuPlayNowContentsLayout == null) {
                break missingId;
            }

            id = R.id.account_menu_play_now_description;
            TextView accountMenuPlayNowDescription = ViewBindings.findChildViewById(rootView, id);
            if (accountMenuPlayNowDescription == null) {
                break missingId;
            }

            id = R.id.account_menu_playnow_change_account;
            Button accountMenuPlaynowChangeAccount = ViewBindings.findChildViewById(rootView, id);
            if (accountMenuPlaynowChangeAccount == null) {
                break missingId;
            }

            id = R.id.account_menu_top_container;
            View accountMenuTopContainer = ViewBindings.findChildViewById(rootView, id);
            if (accountMenuTopContainer == null) {
                break missingId;
            }
            // The nested bind checks the include's own children and can throw its own missing-view
            // exception before the separator is looked up.
            NuiTopAppBarBinding binding__accountMenuTopContainer = NuiTopAppBarBinding.bind(accountMenuTopContainer);

            id = R.id.account_menu_top_separator;
            View accountMenuTopSeparator = ViewBindings.findChildViewById(rootView, id);
            if (accountMenuTopSeparator == null) {
                break missingId;
            }
            NuiHorizontalDividerBinding binding__accountMenuTopSeparator = NuiHorizontalDividerBinding.bind(accountMenuTopSeparator);

            return new NuiAccountMenuPlayNowBinding((com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView) rootView, accountMenuBackground,
                    accountMenuButtonLayout, accountMenuPlayNowContentsLayout, accountMenuPlayNowDescription,
                    accountMenuPlaynowChangeAccount, binding__accountMenuTopContainer, binding__accountMenuTopSeparator);
        }
        // Example: if account_menu_play_now_description is absent, the two layout lookups pass, id
        // holds R.id.account_menu_play_now_description, and the message ends with that id's full
        // resource name as package, type and entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

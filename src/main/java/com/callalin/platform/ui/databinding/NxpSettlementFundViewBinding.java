/*
 * Gives typed access to a layout rooted in an NXPSettlementFundView with five required children.
 * One child, the top bar, is wrapped in its own nested binding. inflate builds the hierarchy,
 * attaches it to parent only when asked, and hands it to bind. bind looks up the children in a
 * fixed order and either returns a fully populated holder or throws, naming the first ID it could
 * not find. No instance is ever built with a null field.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundView;

public final class NxpSettlementFundViewBinding implements ViewBinding {
    @NonNull
    private final NXPSettlementFundView rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final TextView etBirthDay;

    @NonNull
    public final View separatorbar;

    /**
     * A nested binding rather than a raw view, so callers reach the top bar's own children through
     * it.
     */
    @NonNull
    public final NuiTopAppBarBinding topContainer;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public static NxpSettlementFundViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no parent-derived layout params, and the root is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NxpSettlementFundViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater take layout params from parent
        // without adding the view; parent must be non-null whenever attachToParent is true, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.nxp_settlement_fund_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NxpSettlementFundViewBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // A break skips the return and lands on the throw with id still set to the failed lookup;
        // e.g. if btnConfirm resolves but etBirthDay is absent, id is R.id.etBirthDay and the
        // three later IDs are never searched.
        missingId: {
            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.etBirthDay;
            TextView etBirthDay = ViewBindings.findChildViewById(rootView, id);
            if (etBirthDay == null) {
                break missingId;
            }

            id = R.id.separatorbar;
            View separatorbar = ViewBindings.findChildViewById(rootView, id);
            if (separatorbar == null) {
                break missingId;
            }

            id = R.id.topContainer;
            View topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }
            // The nested bind runs before tvDesc is looked up, so any failure inside the top bar
            // surfaces before a missing tvDesc would.
            NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            // Reached only when all five children are found; a root that is not an
            // NXPSettlementFundView throws ClassCastException here.
            return new NxpSettlementFundViewBinding((NXPSettlementFundView) rootView, btnConfirm, etBirthDay,
                    separatorbar, binding_topContainer, tvDesc);
        }
        // getResourceName returns the "package:type/entry" form, so the message ends like
        // ":id/etBirthDay".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public NXPSettlementFundView getRoot() {
        return rootView;
    }

    /**
     * Private, so bind is the only way to get an instance, and it passes only checked, non-null
     * views.
     */
    private NxpSettlementFundViewBinding(@NonNull NXPSettlementFundView rootView, @NonNull Button btnConfirm,
            @NonNull TextView etBirthDay, @NonNull View separatorbar, @NonNull NuiTopAppBarBinding topContainer,
            @NonNull TextView tvDesc) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.etBirthDay = etBirthDay;
        this.separatorbar = separatorbar;
        this.topContainer = topContainer;
        this.tvDesc = tvDesc;
    }
}

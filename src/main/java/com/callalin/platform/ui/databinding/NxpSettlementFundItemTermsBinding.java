/*
 * Wraps a layout whose root is itself a TextView, so the binding exposes that one view twice: as
 * the root and as tvTerm. inflate builds the view, attaches it only on request, and passes it to
 * bind.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

public final class NxpSettlementFundItemTermsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTerm;

  @NonNull
  public static NxpSettlementFundItemTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpSettlementFundItemTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params here; the addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_settlement_fund_item_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpSettlementFundItemTermsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and tvTerm are the same object; a root that is not a TextView throws ClassCastException
    // here.
    TextView tvTerm = (TextView) rootView;

    return new NxpSettlementFundItemTermsBinding((TextView) rootView, tvTerm);
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  private NxpSettlementFundItemTermsBinding(@NonNull TextView rootView, @NonNull TextView tvTerm) {
    this.rootView = rootView;
    this.tvTerm = tvTerm;
  }
}

/*
 * Binds the age-check screen, whose root is the custom NUISettlementFundAgeCheckView, to its
 * confirm button, birthday field, separator, description text and a nested top app bar. bind finds
 * each child in a fixed order. It wraps the top container in its own binding before continuing,
 * and either returns the finished binding or throws an error that names the first missing id. The
 * inflate overloads only inflate the layout and route it through bind.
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
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundAgeCheckView;

public final class NuiSettlementFundAgeCheckViewBinding implements ViewBinding {
  /**
   * Typed as the custom view, so getRoot gives callers that class without a cast.
   */
  @NonNull
  private final NUISettlementFundAgeCheckView rootView;

  @NonNull
  public final Button btnConfirm;

  /**
   * Held as a TextView, so any view that extends TextView satisfies the lookup.
   */
  @NonNull
  public final TextView etBirthDay;

  @NonNull
  public final View separatorbar;

  /**
   * Holds the nested binding built from the top container view, not the view itself. Its root is
   * the found view.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public static NuiSettlementFundAgeCheckViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSettlementFundAgeCheckViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to the parent only on request, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.nui_settlement_fund_age_check_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public NUISettlementFundAgeCheckView getRoot() {
    return rootView;
  }

  private NuiSettlementFundAgeCheckViewBinding(@NonNull NUISettlementFundAgeCheckView rootView,
      @NonNull Button btnConfirm, @NonNull TextView etBirthDay, @NonNull View separatorbar,
      @NonNull NuiTopAppBarBinding topContainer, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etBirthDay = etBirthDay;
    this.separatorbar = separatorbar;
    this.topContainer = topContainer;
    this.tvDesc = tvDesc;
  }

  @NonNull
  public static NuiSettlementFundAgeCheckViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Order is btnConfirm, etBirthDay, separatorbar, topContainer, tvDesc. A missing earlier view
    // stops the search before later ones are checked.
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
      // The nested binding is built right after its view is found and before tvDesc is looked up.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root cast needs the layout's root to be NUISettlementFundAgeCheckView, otherwise
      // ClassCastException is thrown once all children have been found.
      return new NuiSettlementFundAgeCheckViewBinding((NUISettlementFundAgeCheckView) rootView,
          btnConfirm, etBirthDay, separatorbar, binding_topContainer, tvDesc);
    }
    // id still holds the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

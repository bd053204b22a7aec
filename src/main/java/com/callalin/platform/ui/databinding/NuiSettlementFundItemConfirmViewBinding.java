/*
 * Binds the item-confirmation screen, whose root is the custom NUISettlementFundItemConfirmView,
 * to its confirm button, divider, terms container, six text views and a nested top app bar. Both
 * inflate overloads lead to bind. bind looks up all ten children in a fixed order, wraps the top
 * container in its own binding, and casts the root only after every lookup has succeeded. If any
 * child is absent, the search stops at it and the NullPointerException names its resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundItemConfirmView;

public final class NuiSettlementFundItemConfirmViewBinding implements ViewBinding {
  /**
   * Typed as the custom root view, so getRoot returns that class directly.
   */
  @NonNull
  private final NUISettlementFundItemConfirmView rootView;

  @NonNull
  public final Button buttonConfirm;

  /**
   * Held as a plain View, so the layout may use any view type for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout layoutTerms;

  @NonNull
  public final TextView textViewItemDetail;

  @NonNull
  public final TextView textViewItemDetailLabel;

  @NonNull
  public final TextView textViewItemSubtitle;

  @NonNull
  public final TextView textViewTermsSubtitle;

  @NonNull
  public final TextView textViewTotalPrice;

  @NonNull
  public final TextView textViewTotalPriceLabel;

  /**
   * Holds the nested binding that NuiTopAppBarBinding.bind builds from the top_container view,
   * whose root is that view.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public static NuiSettlementFundItemConfirmViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiSettlementFundItemConfirmViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.nui_settlement_fund_item_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public NUISettlementFundItemConfirmView getRoot() {
    return rootView;
  }

  private NuiSettlementFundItemConfirmViewBinding(@NonNull NUISettlementFundItemConfirmView rootView,
      @NonNull Button buttonConfirm, @NonNull View divider, @NonNull LinearLayout layoutTerms,
      @NonNull TextView textViewItemDetail, @NonNull TextView textViewItemDetailLabel,
      @NonNull TextView textViewItemSubtitle, @NonNull TextView textViewTermsSubtitle,
      @NonNull TextView textViewTotalPrice, @NonNull TextView textViewTotalPriceLabel,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.divider = divider;
    this.layoutTerms = layoutTerms;
    this.textViewItemDetail = textViewItemDetail;
    this.textViewItemDetailLabel = textViewItemDetailLabel;
    this.textViewItemSubtitle = textViewItemSubtitle;
    this.textViewTermsSubtitle = textViewTermsSubtitle;
    this.textViewTotalPrice = textViewTotalPrice;
    this.textViewTotalPriceLabel = textViewTotalPriceLabel;
    this.topContainer = topContainer;
  }

  @NonNull
  public static NuiSettlementFundItemConfirmViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Ten lookups run from button_confirm through the text views to top_container, and id is
    // updated before each one. If text_view_total_price is missing, for example, the error names
    // it and the last two lookups never run.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // A plain View lookup, so this check passes for whatever widget the layout places under this
      // id.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layout_terms;
      LinearLayout layoutTerms = ViewBindings.findChildViewById(rootView, id);
      if (layoutTerms == null) {
        break missingId;
      }

      id = R.id.text_view_item_detail;
      TextView textViewItemDetail = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemDetail == null) {
        break missingId;
      }

      id = R.id.text_view_item_detail_label;
      TextView textViewItemDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemDetailLabel == null) {
        break missingId;
      }

      id = R.id.text_view_item_subtitle;
      TextView textViewItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_terms_subtitle;
      TextView textViewTermsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTermsSubtitle == null) {
        break missingId;
      }

      id = R.id.text_view_total_price;
      TextView textViewTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalPrice == null) {
        break missingId;
      }

      id = R.id.text_view_total_price_label;
      TextView textViewTotalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalPriceLabel == null) {
        break missingId;
      }

      // top_container is looked up last, so it is reported only when all nine earlier views exist.
      id = R.id.top_container;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The found view is not stored on its own. Only the wrapping binding is kept in the
      // topContainer field.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // The root is cast to NUISettlementFundItemConfirmView only here, so a layout whose root is
      // another type throws ClassCastException after all ten children were found.
      return new NuiSettlementFundItemConfirmViewBinding((NUISettlementFundItemConfirmView) rootView,
          buttonConfirm, divider, layoutTerms, textViewItemDetail, textViewItemDetailLabel,
          textViewItemSubtitle, textViewTermsSubtitle, textViewTotalPrice,
          textViewTotalPriceLabel, binding_topContainer);
    }
    // id still holds the id that failed, and getResourceName turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

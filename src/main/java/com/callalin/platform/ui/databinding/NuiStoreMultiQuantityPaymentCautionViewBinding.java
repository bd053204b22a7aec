package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView;

/**
 * Data-binding base for the nui_store_multi_quantity_payment_caution_view layout: three texts and
 * the cancel and purchase buttons, filled from the view model.
 */
public abstract class NuiStoreMultiQuantityPaymentCautionViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerDescription;

  @NonNull
  public final TextView cautionDescription;

  @NonNull
  public final TextView footerDescription;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button purchaseButton;

  @Nullable
  protected NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel;

  protected NuiStoreMultiQuantityPaymentCautionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView headerDescription, TextView cautionDescription,
      TextView footerDescription, Button cancelButton, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDescription = headerDescription;
    this.cautionDescription = cautionDescription;
    this.footerDescription = footerDescription;
    this.cancelButton = cancelButton;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantityPaymentCautionView.ViewModel getViewModel() {
    return mViewModel;
  }
}

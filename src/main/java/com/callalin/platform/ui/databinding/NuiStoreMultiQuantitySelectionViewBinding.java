package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.store.ui.view.NUIStepper;

import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

/**
 * Data-binding base for the nui_store_multi_quantity_selection_view layout: the header and
 * quantity texts, the quantity stepper and the cancel and purchase buttons, filled from the view model.
 */
public abstract class NuiStoreMultiQuantitySelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerDescription;

  @NonNull
  public final TextView quantityLabel;

  @NonNull
  public final NUIStepper mqSelectionStepper;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button purchaseButton;

  @Nullable
  protected NUIStoreMultiQuantitySelectionView.ViewModel mViewModel;

  protected NuiStoreMultiQuantitySelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView headerDescription, TextView quantityLabel,
      NUIStepper mqSelectionStepper, Button cancelButton, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDescription = headerDescription;
    this.quantityLabel = quantityLabel;
    this.mqSelectionStepper = mqSelectionStepper;
    this.cancelButton = cancelButton;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable NUIStoreMultiQuantitySelectionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantitySelectionView.ViewModel getViewModel() {
    return mViewModel;
  }
}

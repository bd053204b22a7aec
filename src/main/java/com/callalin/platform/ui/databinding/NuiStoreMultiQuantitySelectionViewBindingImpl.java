package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

/**
 * Concrete binding for nui_store_multi_quantity_selection_view. Each observable field of the
 * view model has its own slot, so setting any of them rebinds the texts and the listeners.
 */
public class NuiStoreMultiQuantitySelectionViewBindingImpl extends NuiStoreMultiQuantitySelectionViewBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.headerDescription, 1);
    sViewsWithIds.put(R.id.quantityLabel, 2);
    sViewsWithIds.put(R.id.mqSelectionStepper, 3);
    sViewsWithIds.put(R.id.cancelButton, 4);
    sViewsWithIds.put(R.id.purchaseButton, 5);
  }

  public NuiStoreMultiQuantitySelectionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private NuiStoreMultiQuantitySelectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 7
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (com.callalin.platform.ui.store.ui.view.NUIStepper) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(@Nullable NUIStoreMultiQuantitySelectionView.ViewModel viewModel) {
    this.mViewModel = viewModel;
    if (viewModel != null) {
      updateRegistration(0, viewModel.getHeaderDescription());
      updateRegistration(1, viewModel.getQuantityLabel());
      updateRegistration(2, viewModel.getFooterDescription());
      updateRegistration(6, viewModel.getOnStepperValueChangedListener());
      updateRegistration(3, viewModel.getCancelButtonText());
      updateRegistration(4, viewModel.getPurchaseButtonText());
      updateRegistration(5, viewModel.getOnClickListener());
    }
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    if (variable instanceof NUIStoreMultiQuantitySelectionView.ViewModel) {
        setViewModel((NUIStoreMultiQuantitySelectionView.ViewModel) variable);
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    NUIStoreMultiQuantitySelectionView.ViewModel model = mViewModel;
    if (model == null) {
        return;
    }
    headerDescription.setText(model.getHeaderDescription().get());
    quantityLabel.setText(model.getQuantityLabel().get());
    mqSelectionStepper.setValueChangedListener(model.getOnStepperValueChangedListener().get());
    cancelButton.setText(model.getCancelButtonText().get());
    purchaseButton.setText(model.getPurchaseButtonText().get());
    NUIClickListener listener = model.getOnClickListener().get();
    cancelButton.setOnClickListener(listener);
    purchaseButton.setOnClickListener(listener);
  }

  private  long mDirtyFlags = 0xffffffffffffffffL;
}

package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

/**
 * What the login history's list layouts (the list, its header, footer and data rows) bind alike:
 * the orientation and whether e-mails are shown, both observed; a change binds the row again.
 */
public abstract class NxpLoginHistoryRowBinding extends ViewDataBinding {
  @Nullable
  protected ObservableInt mOrientation;

  @Nullable
  protected ObservableBoolean mIsEmailShown;

  private boolean mDirty = true;

  protected NxpLoginHistoryRowBinding(Object bindingComponent, View root) {
    super(bindingComponent, root, 2);
  }

  public void setOrientation(@Nullable ObservableInt orientation) {
    mOrientation = orientation;
    updateRegistration(0, orientation);
    invalidateAll();
  }

  public void setIsEmailShown(@Nullable ObservableBoolean isEmailShown) {
    mIsEmailShown = isEmailShown;
    updateRegistration(1, isEmailShown);
    invalidateAll();
  }

  protected int orientation() {
    return mOrientation == null ? 0 : mOrientation.get();
  }

  protected boolean isEmailShown() {
    return mIsEmailShown != null && mIsEmailShown.get();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirty;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    bindRow();
  }

  /** Sets the row's views from the bound values. */
  protected abstract void bindRow();
}

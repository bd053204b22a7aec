package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBindingUtil makes for the nxp_login_history_footer_row layout; its base does the binding. */
public class NxpLoginHistoryFooterRowBindingImpl extends NxpLoginHistoryFooterRowBinding {
  public NxpLoginHistoryFooterRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}

package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBindingUtil makes for the nui_account_menu_change layout. */
public class NuiAccountMenuChangeBindingImpl extends NuiAccountMenuChangeBinding {
  public NuiAccountMenuChangeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}

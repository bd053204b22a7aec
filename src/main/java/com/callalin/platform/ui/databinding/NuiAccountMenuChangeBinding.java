package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding of the nui_account_menu_change layout (the account menu's change screen); the layout
 * binds no variables.
 */
public abstract class NuiAccountMenuChangeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout accountMenuChangeList;

  @Nullable
  public final NuiTopAppBarBinding topContainer;

  protected NuiAccountMenuChangeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root, 0);
    accountMenuChangeList = root.findViewById(R.id.account_menu_change_list);
    View top = root.findViewById(R.id.topContainer);
    topContainer = top == null ? null : NuiTopAppBarBinding.bind(top);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}

package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/** Binding of the nxp_login_history_list_view layout: the list of recent sign-ins. */
public abstract class NxpLoginHistoryListViewBinding extends NxpLoginHistoryRowBinding {
  @NonNull
  public final RecyclerView rvLoginHistory;

  protected NxpLoginHistoryListViewBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rvLoginHistory = root.findViewById(R.id.rvLoginHistory);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void bindRow() {
  }
}

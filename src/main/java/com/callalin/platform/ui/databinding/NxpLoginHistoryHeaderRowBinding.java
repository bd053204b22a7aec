package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter;

/** Binding of the nxp_login_history_header_row layout: the description above the list. */
public abstract class NxpLoginHistoryHeaderRowBinding extends NxpLoginHistoryRowBinding {
  @NonNull
  public final TextView tvTopDescription;

  protected boolean mIsNoData;

  protected NxpLoginHistoryHeaderRowBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvTopDescription = root.findViewById(R.id.tvTopDescription);
    setRootTag(root);
    invalidateAll();
  }

  public void setIsNoData(boolean isNoData) {
    mIsNoData = isNoData;
    invalidateAll();
  }

  @Override
  protected void bindRow() {
    NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(tvTopDescription, isEmailShown(), mIsNoData, true);
  }
}

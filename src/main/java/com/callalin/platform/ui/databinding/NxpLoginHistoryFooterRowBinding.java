package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * Binding of the nxp_login_history_footer_row layout: the description below the list and the link
 * that shows the accounts' e-mails (hidden once they are shown, or when there is no history).
 */
public abstract class NxpLoginHistoryFooterRowBinding extends NxpLoginHistoryRowBinding {
  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvShowAccountEmailInfo;

  protected boolean mIsNoData;

  @Nullable
  protected NUIClickListener mOnClickShowAccountEmailInfo;

  protected NxpLoginHistoryFooterRowBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvBottomDescription = root.findViewById(R.id.tvBottomDescription);
    tvShowAccountEmailInfo = root.findViewById(R.id.tvShowAccountEmailInfo);
    setRootTag(root);
    invalidateAll();
  }

  public void setIsNoData(boolean isNoData) {
    mIsNoData = isNoData;
    invalidateAll();
  }

  public void setOnClickShowAccountEmailInfo(@Nullable NUIClickListener listener) {
    mOnClickShowAccountEmailInfo = listener;
    invalidateAll();
  }

  @Override
  protected void bindRow() {
    NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(tvBottomDescription, isEmailShown(), mIsNoData, false);
    NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(tvBottomDescription, orientation());
    NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(tvShowAccountEmailInfo, orientation());
    tvShowAccountEmailInfo.setOnClickListener(mOnClickShowAccountEmailInfo);
    tvShowAccountEmailInfo.setVisibility(isEmailShown() || mIsNoData ? View.GONE : View.VISIBLE);
  }
}

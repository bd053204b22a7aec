package com.callalin.platform.ui.databinding;

import android.view.View;
import androidx.gridlayout.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * Binding of the nxp_login_history_data_row layout: one sign-in's date, the login types used, and
 * the account's e-mail when e-mails are shown.
 */
public abstract class NxpLoginHistoryDataRowBinding extends NxpLoginHistoryRowBinding {
  @NonNull
  public final TextView tvLoginDate;

  @NonNull
  public final GridLayout srcMemType;

  @NonNull
  public final TextView tvEmail;

  @Nullable
  protected NXPToyLoginHistory mLoginHistory;

  protected NxpLoginHistoryDataRowBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvLoginDate = root.findViewById(R.id.tvLoginDate);
    srcMemType = root.findViewById(R.id.srcMemType);
    tvEmail = root.findViewById(R.id.tvEmail);
    setRootTag(root);
    invalidateAll();
  }

  public void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory) {
    mLoginHistory = loginHistory;
    invalidateAll();
  }

  @Override
  protected void bindRow() {
    if (mLoginHistory == null) return;
    tvLoginDate.setText(mLoginHistory.loginDate);
    NXPLoginHistoryUIBindingAdapter.srcMemType(srcMemType, mLoginHistory.memTypeList, orientation(), isEmailShown());
    NXPLoginHistoryUIBindingAdapter.setEmailText(tvEmail, mLoginHistory.email);
    tvEmail.setVisibility(isEmailShown() ? View.VISIBLE : View.GONE);
  }
}

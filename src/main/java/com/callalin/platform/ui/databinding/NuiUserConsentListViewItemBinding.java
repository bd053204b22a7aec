package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

/**
 * Data-binding base for the nui_user_consent_list_view_item layout: one consent row (subtitle,
 * description, external link, agreement switch) from its userConsentInfo, linkTitle,
 * isSwitchEnabled and isUserAgreement variables; onClickListener takes the link's and the
 * switch's clicks.
 */
public abstract class NuiUserConsentListViewItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView subTitleView;

  @NonNull
  public final Switch switchUserAgreement;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExternalLink;

  @Nullable
  protected NUIUserConsentListDialog.UserConsentInfo mUserConsentInfo;

  @Nullable
  protected CharSequence mLinkTitle;

  @Nullable
  protected Boolean mIsSwitchEnabled;

  @Nullable
  protected Boolean mIsUserAgreement;

  @Nullable
  protected View.OnClickListener mOnClickListener;

  protected NuiUserConsentListViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subTitleView, Switch switchUserAgreement, TextView tvDescription, TextView tvExternalLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subTitleView = subTitleView;
    this.switchUserAgreement = switchUserAgreement;
    this.tvDescription = tvDescription;
    this.tvExternalLink = tvExternalLink;
  }

  public abstract void setUserConsentInfo(@Nullable NUIUserConsentListDialog.UserConsentInfo userConsentInfo);

  @Nullable
  public NUIUserConsentListDialog.UserConsentInfo getUserConsentInfo() {
    return mUserConsentInfo;
  }

  public abstract void setLinkTitle(@Nullable CharSequence linkTitle);

  @Nullable
  public CharSequence getLinkTitle() {
    return mLinkTitle;
  }

  public abstract void setIsSwitchEnabled(@Nullable Boolean isSwitchEnabled);

  @Nullable
  public Boolean getIsSwitchEnabled() {
    return mIsSwitchEnabled;
  }

  public abstract void setIsUserAgreement(@Nullable Boolean isUserAgreement);

  @Nullable
  public Boolean getIsUserAgreement() {
    return mIsUserAgreement;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiUserConsentListViewItemBinding bind(@NonNull View view) {
    return (NuiUserConsentListViewItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_user_consent_list_view_item);
  }
}

package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.platform.ui.R;

/**
 * Data-binding base for the nui_user_consent_view layout: the consent popup's title, contents and
 * its two buttons, filled from the consentPopupResultSet variable; onClickListener takes both
 * buttons' clicks.
 */
public abstract class NuiUserConsentViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ScrollView scrollViewContents;

  @NonNull
  public final TextView tvContents;

  @NonNull
  public final TextView tvTitle;

  @Nullable
  protected NXPGetConsentPopupResponse.ResultSet mConsentPopupResultSet;

  @Nullable
  protected View.OnClickListener mOnClickListener;

  protected NuiUserConsentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, ScrollView scrollViewContents, TextView tvContents,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.scrollViewContents = scrollViewContents;
    this.tvContents = tvContents;
    this.tvTitle = tvTitle;
  }

  public abstract void setConsentPopupResultSet(@Nullable NXPGetConsentPopupResponse.ResultSet consentPopupResultSet);

  @Nullable
  public NXPGetConsentPopupResponse.ResultSet getConsentPopupResultSet() {
    return mConsentPopupResultSet;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiUserConsentViewBinding bind(@NonNull View view) {
    return (NuiUserConsentViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_user_consent_view);
  }
}

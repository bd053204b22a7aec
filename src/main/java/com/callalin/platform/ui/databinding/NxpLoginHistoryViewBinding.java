package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * Data-binding base for the nxp_login_history_view layout: the login history dialog's frame with
 * its title, content area, buttons and progress.
 */
public abstract class NxpLoginHistoryViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final FrameLayout flHistory;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final LinearLayout llButton;

  @NonNull
  public final ConstraintLayout llDialog;

  @NonNull
  public final TextView tvTitle;

  @Nullable
  protected ObservableBoolean mIsEmailInfoShown;

  @Nullable
  protected NXPLoginHistoryAlertType mLoginHistoryAlertType;

  @Nullable
  protected NUIClickListener mOnClickListener;

  @Nullable
  protected ObservableInt mOrientation;

  protected NxpLoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack, Button btCancel, Button btConfirm, FrameLayout flHistory, FrameLayout flProgress,
      LinearLayout llButton, ConstraintLayout llDialog, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btCancel = btCancel;
    this.btConfirm = btConfirm;
    this.flHistory = flHistory;
    this.flProgress = flProgress;
    this.llButton = llButton;
    this.llDialog = llDialog;
    this.tvTitle = tvTitle;
  }

  public abstract void setIsEmailInfoShown(@Nullable ObservableBoolean isEmailInfoShown);

  public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @NonNull
  public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater,
        R.layout.nxp_login_history_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

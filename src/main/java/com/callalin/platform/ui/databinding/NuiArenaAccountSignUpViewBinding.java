package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaSignUpViewModel;

/**
 * Data-binding base for the nui_arena_account_sign_up_view layout (the Arena sign-up form of the
 * migration), bound to its view model.
 */
public abstract class NuiArenaAccountSignUpViewBinding extends ViewDataBinding {
  @NonNull
  public final Button createBtn;

  @NonNull
  public final NuiCommonInputTextViewBinding emailComponent;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final NuiCommonInputTextViewBinding passwordComponent;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView termsNoticeTextView;

  @NonNull
  public final TextView titleTextView;

  @Nullable
  protected NUIArenaSignUpViewModel mViewModel;

  protected NuiArenaAccountSignUpViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button createBtn, NuiCommonInputTextViewBinding emailComponent, TextView errorTextView,
      NuiCommonInputTextViewBinding passwordComponent, TextView subTitleTextView,
      TextView termsNoticeTextView, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createBtn = createBtn;
    this.emailComponent = emailComponent;
    this.errorTextView = errorTextView;
    this.passwordComponent = passwordComponent;
    this.subTitleTextView = subTitleTextView;
    this.termsNoticeTextView = termsNoticeTextView;
    this.titleTextView = titleTextView;
  }

  public abstract void setViewModel(@Nullable NUIArenaSignUpViewModel viewModel);

  @Nullable
  public NUIArenaSignUpViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiArenaAccountSignUpViewBinding>inflateInternal(inflater,
        R.layout.nui_arena_account_sign_up_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiArenaAccountSignUpViewBinding bind(@NonNull View view) {
    return (NuiArenaAccountSignUpViewBinding) bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.nui_arena_account_sign_up_view);
  }
}

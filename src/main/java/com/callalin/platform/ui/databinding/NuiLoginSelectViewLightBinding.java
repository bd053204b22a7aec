package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Data-binding base for the nui_login_select_view_light layout (the login selector's providers,
 * title, terms notice and history button).
 */
public abstract class NuiLoginSelectViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final ImageButton closeBtn;

  @Nullable
  public final NuiLoginViewHorizontalDividerLightBinding dividerLayout;

  @NonNull
  public final ConstraintLayout loginSelectLayout;

  @Nullable
  public final NuiCommonTermsPrivacyPolicyViewBinding loginSelectorTermsPolicyLayout;

  @NonNull
  public final ImageView loginTitleImage;

  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  @NonNull
  public final TextView tvLoginTitleArea;

  @NonNull
  public final TextView tvMessageArea;

  protected NuiLoginSelectViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnLoginHistory, ImageButton closeBtn, NuiLoginViewHorizontalDividerLightBinding dividerLayout,
      ConstraintLayout loginSelectLayout, NuiCommonTermsPrivacyPolicyViewBinding loginSelectorTermsPolicyLayout,
      ImageView loginTitleImage, RecyclerView midContainer, RecyclerView nexonPlayContainer,
      TextView tvLoginTitleArea, TextView tvMessageArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginHistory = btnLoginHistory;
    this.closeBtn = closeBtn;
    this.dividerLayout = dividerLayout;
    this.loginSelectLayout = loginSelectLayout;
    this.loginSelectorTermsPolicyLayout = loginSelectorTermsPolicyLayout;
    this.loginTitleImage = loginTitleImage;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
    this.tvLoginTitleArea = tvLoginTitleArea;
    this.tvMessageArea = tvMessageArea;
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater,
        R.layout.nui_login_select_view_light, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiLoginSelectViewLightBinding bind(@NonNull View view) {
    return (NuiLoginSelectViewLightBinding) bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.nui_login_select_view_light);
  }
}

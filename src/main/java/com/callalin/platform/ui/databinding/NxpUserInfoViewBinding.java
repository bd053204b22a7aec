/*
 * Declares a data binding for a user info screen. Final fields hold its buttons, dividers, texts,
 * a switch and a progress container, while protected @Bindable fields hold the values shown in
 * them: a title, a display name, an NPA code, a login type, two visibilities, a click listener and
 * two observables. Getters read those fields, but the setters are abstract, so a concrete subclass
 * decides how each value is stored and reaches the views. The static inflate and bind methods lead
 * into ViewDataBinding's inflateInternal and bind with this layout id. They fill in the default
 * binding component when none is given and return the result cast to this type.
 */
package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

public abstract class NxpUserInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageView btHint;

  @NonNull
  public final ImageButton btnDeleteLoginHistory;

  @NonNull
  public final ConstraintLayout clProgress;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final ConstraintLayout loginHistoryLayout;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final Switch switchLoginHistoryExposure;

  @NonNull
  public final TextView tvDeleteLoginHistory;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserNPACode;

  @Bindable
  protected String mDisplayName;

  /**
   * ObservableBoolean and ObservableInt are observable holders, so data binding can react when
   * their contents change, unlike the plain int and String fields here.
   */
  @Bindable
  protected ObservableBoolean mLoginHistoryExposureState;

  @Bindable
  protected int mLoginHistoryVisibility;

  @Bindable
  protected int mLoginType;

  @Bindable
  protected Spanned mNpaCode;

  @Bindable
  protected NUIClickListener mOnClickListener;

  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected int mProgressVisibility;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount is passed to ViewDataBinding to size its table of observed fields. Each view
   * argument is stored unchanged in the final field of the same name.
   */
  protected NxpUserInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageView btHint, ImageButton btnDeleteLoginHistory,
      ConstraintLayout clProgress, ImageButton closeBtn, View divider1, View divider2,
      View divider3, View divider4, View divider5, ConstraintLayout loginHistoryLayout,
      TextView loginText, ImageView loginTypeIcon, Switch switchLoginHistoryExposure,
      TextView tvDeleteLoginHistory, TextView tvTitle, TextView tvUserNPACode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btHint = btHint;
    this.btnDeleteLoginHistory = btnDeleteLoginHistory;
    this.clProgress = clProgress;
    this.closeBtn = closeBtn;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.loginHistoryLayout = loginHistoryLayout;
    this.loginText = loginText;
    this.loginTypeIcon = loginTypeIcon;
    this.switchLoginHistoryExposure = switchLoginHistoryExposure;
    this.tvDeleteLoginHistory = tvDeleteLoginHistory;
    this.tvTitle = tvTitle;
    this.tvUserNPACode = tvUserNPACode;
  }

  /**
   * Every setter is abstract, and its getter below only returns the protected field. What a setter
   * stores, and whether it refreshes the views, is up to the subclass.
   */
  public abstract void setDisplayName(@Nullable String displayName);

  @Nullable
  public String getDisplayName() {
    return mDisplayName;
  }

  public abstract void setLoginHistoryExposureState(@Nullable ObservableBoolean loginHistoryExposureState);

  @Nullable
  public ObservableBoolean getLoginHistoryExposureState() {
    return mLoginHistoryExposureState;
  }

  public abstract void setLoginHistoryVisibility(int loginHistoryVisibility);

  public int getLoginHistoryVisibility() {
    return mLoginHistoryVisibility;
  }

  public abstract void setLoginType(int loginType);

  public int getLoginType() {
    return mLoginType;
  }

  public abstract void setNpaCode(@Nullable Spanned npaCode);

  @Nullable
  public Spanned getNpaCode() {
    return mNpaCode;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setProgressVisibility(int progressVisibility);

  public int getProgressVisibility() {
    return mProgressVisibility;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and goes through the component-only overload, so the view gets no
    // parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates nxp_user_info_view with the given component and returns its
    // binding. When attachToRoot is true, the inflated view is added to root.
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above with a null parent and attach false, so the returned root stands alone and
    // gets no layout params from a parent.
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, null, false, component);
  }

  public static NxpUserInfoViewBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpUserInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind looks up a binding for this layout id and view. The cast assumes the
    // view was inflated from nxp_user_info_view.
    return (NxpUserInfoViewBinding)bind(component, view, R.layout.nxp_user_info_view);
  }
}

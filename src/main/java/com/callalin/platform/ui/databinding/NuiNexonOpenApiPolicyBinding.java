/*
 * Declares the typed view fields and static factories for the policy layout's data binding; its
 * subclass in this package fills the fields in its constructor. Every inflate overload ends in
 * inflateInternal with the same layout resource, and both bind overloads end in
 * ViewDataBinding.bind, using the default component when none is given. Besides a switch, a box, a
 * label and a progress bar, it holds two sub-bindings for included layouts: a divider and a top
 * app bar.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIProgressBar;

public abstract class NuiNexonOpenApiPolicyBinding extends ViewDataBinding {
  @NonNull
  public final Switch agreeSwitch;

  @NonNull
  public final LinearLayout box;

  /**
   * Built by the subclass from bindings slot 1 through NuiHorizontalDividerBinding.bind, or null
   * when that slot is empty.
   */
  @NonNull
  public final NuiHorizontalDividerBinding divider;

  @NonNull
  public final TextView label;

  @NonNull
  public final NUIProgressBar progressBar;

  /**
   * A nested data binding, which the subclass invalidates, binds and gives a lifecycle owner
   * together with this one.
   */
  @NonNull
  public final NuiTopAppBarDataBinding topAppBar;

  protected NuiNexonOpenApiPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch agreeSwitch, LinearLayout box, NuiHorizontalDividerBinding divider, TextView label,
      NUIProgressBar progressBar, NuiTopAppBarDataBinding topAppBar) {
    // _localFieldCount sizes the observer slots; the subclass passes 1, the slot it uses for
    // topAppBar.
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeSwitch = agreeSwitch;
    this.box = box;
    this.divider = divider;
    this.label = label;
    this.progressBar = progressBar;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil, so the result is the binding class the
    // library maps to this layout, typed here as the abstract base.
    return ViewDataBinding.<NuiNexonOpenApiPolicyBinding>inflateInternal(inflater, R.layout.nui_nexon_open_api_policy, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiNexonOpenApiPolicyBinding>inflateInternal(inflater, R.layout.nui_nexon_open_api_policy, null, false, component);
  }

  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View view) {
    // The view must be the root of an inflated nui_nexon_open_api_policy layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view.
    return (NuiNexonOpenApiPolicyBinding)bind(component, view, R.layout.nui_nexon_open_api_policy);
  }
}

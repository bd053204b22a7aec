/*
 * Abstract data-binding base for the nui_web_toolbar layout that exposes its back and close
 * ImageViews as final fields. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.nui_web_toolbar. Every bind overload ends in ViewDataBinding's bind with the same
 * layout id. The shorter overloads fill in DataBindingUtil's default component before delegating.
 * The constructor is protected, so callers reach a concrete binding through these static methods.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiWebToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView closeBtn;

  /**
   * Subclasses pass in the views they found in the layout. Both fields are final, so they keep
   * pointing at the same views for the binding's whole lifetime.
   */
  protected NuiWebToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView closeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
  }

  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated view detached, and its layout
    // params are not taken from any parent.
    return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, null, false, component);
  }

  public static NuiWebToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiWebToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the base binding type.
    return (NuiWebToolbarBinding)bind(component, view, R.layout.nui_web_toolbar);
  }
}

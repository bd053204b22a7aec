/*
 * Declares the typed view fields for the primary platform selection layout's data binding: two
 * messages, confirm and cancel buttons, a scrollable content area, a footer, and two platform
 * rows, each with a label and one also with an icon. It adds an observable isLandscape variable.
 * Inflate and bind overloads lead into inflateInternal or ViewDataBinding.bind for the same layout
 * resource, and use the default component when none is passed. Only the getter for isLandscape is
 * implemented here; setIsLandscape is abstract, so a concrete binding for this layout decides how
 * the value is stored and how it reaches views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiPrimaryPlatformSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout footerView;

  @NonNull
  public final LinearLayout nexonLayout;

  @NonNull
  public final TextView nexonTextView;

  @NonNull
  public final ScrollView scrollableContentsView;

  @NonNull
  public final TextView selectionMessage;

  @NonNull
  public final ImageView steamConsoleIconImageView;

  @NonNull
  public final LinearLayout steamConsolePlatformLayout;

  @NonNull
  public final TextView steamConsolePlatformTextView;

  @Bindable
  protected ObservableBoolean mIsLandscape;

  protected NuiPrimaryPlatformSelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alertMessage, Button cancelButton, Button confirmButton,
      LinearLayout footerView, LinearLayout nexonLayout, TextView nexonTextView,
      ScrollView scrollableContentsView, TextView selectionMessage,
      ImageView steamConsoleIconImageView, LinearLayout steamConsolePlatformLayout,
      TextView steamConsolePlatformTextView) {
    // The local field count sizes the observer slots that a concrete subclass can use, for example
    // for this ObservableBoolean.
    super(_bindingComponent, _root, _localFieldCount);
    this.alertMessage = alertMessage;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.footerView = footerView;
    this.nexonLayout = nexonLayout;
    this.nexonTextView = nexonTextView;
    this.scrollableContentsView = scrollableContentsView;
    this.selectionMessage = selectionMessage;
    this.steamConsoleIconImageView = steamConsoleIconImageView;
    this.steamConsolePlatformLayout = steamConsolePlatformLayout;
    this.steamConsolePlatformTextView = steamConsolePlatformTextView;
  }

  /**
   * Takes an ObservableBoolean rather than a plain boolean, so a later change to its value can be
   * observed without calling the setter again.
   */
  public abstract void setIsLandscape(@Nullable ObservableBoolean isLandscape);

  @Nullable
  public ObservableBoolean getIsLandscape() {
    // Returns the last stored ObservableBoolean, or null if none has been stored.
    return mIsLandscape;
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, root must be non-null to attach the inflated view to.
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout params from the XML root are not applied to the inflated view.
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, null, false, component);
  }

  public static NuiPrimaryPlatformSelectionViewBinding bind(@NonNull View view) {
    // The view must be the root of an inflated nui_primary_platform_selection_view layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiPrimaryPlatformSelectionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build; the result is cast to this
    // abstract base.
    return (NuiPrimaryPlatformSelectionViewBinding)bind(component, view, R.layout.nui_primary_platform_selection_view);
  }
}

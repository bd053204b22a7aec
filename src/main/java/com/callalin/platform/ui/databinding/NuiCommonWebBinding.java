package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Data-binding base for the nui_common_web layout: the web dialog's title bar (headerToolbar),
 * the web view container, the floating toolbar and the progress bar. The hasTitleBar variable
 * shows the title bar or the floating toolbar.
 */
public abstract class NuiCommonWebBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding headerToolbar;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ProgressBar progressBar;

  @Nullable
  protected Boolean mHasTitleBar;

  protected NuiCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding headerToolbar, FrameLayout webViewContainer, LinearLayout toolbar,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerToolbar = headerToolbar;
    setContainedBinding(this.headerToolbar);
    this.webViewContainer = webViewContainer;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
  }

  public abstract void setHasTitleBar(@Nullable Boolean hasTitleBar);

  @Nullable
  public Boolean getHasTitleBar() {
    return mHasTitleBar;
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NuiCommonWebBinding bind(@NonNull View view) {
    return (NuiCommonWebBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_common_web);
  }
}

package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo;

/**
 * Data-binding base for the nui_top_app_bar_data layout: a title bar whose title, button
 * visibility and click listener come from its commonTitleBarInfo variable.
 */
public abstract class NuiTopAppBarDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView title;

  @Nullable
  protected NUICommonTitleBarInfo mCommonTitleBarInfo;

  protected NuiTopAppBarDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageButton closeBtn, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
    this.title = title;
  }

  public abstract void setCommonTitleBarInfo(@Nullable NUICommonTitleBarInfo commonTitleBarInfo);

  @Nullable
  public NUICommonTitleBarInfo getCommonTitleBarInfo() {
    return mCommonTitleBarInfo;
  }

  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiTopAppBarDataBinding>inflateInternal(inflater, R.layout.nui_top_app_bar_data, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NuiTopAppBarDataBinding bind(@NonNull View view) {
    return (NuiTopAppBarDataBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_top_app_bar_data);
  }
}

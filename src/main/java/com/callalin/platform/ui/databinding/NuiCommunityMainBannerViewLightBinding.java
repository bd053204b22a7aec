package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Binding for the type 4 main banner strip: the banner list and its two scroll marks, and the
 * screen orientation it is shown in, whose setter is left to the Impl.
 */
public abstract class NuiCommunityMainBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout leftIndicator;

  @NonNull
  public final RecyclerView mainBannerRecyclerview;

  @NonNull
  public final FrameLayout rightIndicator;

  @Bindable
  protected ObservableInt mOrientation;

  protected NuiCommunityMainBannerViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout leftIndicator, RecyclerView mainBannerRecyclerview,
      FrameLayout rightIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIndicator = leftIndicator;
    this.mainBannerRecyclerview = mainBannerRecyclerview;
    this.rightIndicator = rightIndicator;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view) {
    return (NuiCommunityMainBannerViewLightBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_community_main_banner_view_light);
  }
}

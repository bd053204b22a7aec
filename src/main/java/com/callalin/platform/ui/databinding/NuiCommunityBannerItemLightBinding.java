/*
 * Declares the typed data-binding contract for a light community banner item: three views (banner
 * image, error image and error text) and four bindable variables that drive them. The setters are
 * abstract and left to a subclass that tracks changes and rebinds; the getters just return the
 * stored fields. The static factories either inflate or bind the fixed banner-item layout, using
 * the default binding component or, in the deprecated overloads, an explicit one.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

public abstract class NuiCommunityBannerItemLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  /**
   * These fields hold the last values passed to the setters. They are protected so the subclass
   * can write them and read them during binding.
   */
  @Bindable
  protected NUICommunityBanner mBanner;

  /**
   * Because width and orientation are held as observables, the subclass can rebind when the int
   * inside changes, not only when a new holder is set.
   */
  @Bindable
  protected ObservableInt mMainBannerWidth;

  @Bindable
  protected NUIBannerType mType;

  @Bindable
  protected ObservableInt mOrientation;

  protected NuiCommunityBannerItemLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bannerImage, ImageView errorImage, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
    this.errorImage = errorImage;
    this.errorText = errorText;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind. Null is allowed and is
   * bound as an absent banner.
   */
  public abstract void setBanner(@Nullable NUICommunityBanner banner);

  @Nullable
  public NUICommunityBanner getBanner() {
    return mBanner;
  }

  public abstract void setMainBannerWidth(@Nullable ObservableInt mainBannerWidth);

  @Nullable
  public ObservableInt getMainBannerWidth() {
    return mMainBannerWidth;
  }

  public abstract void setType(@Nullable NUIBannerType type);

  @Nullable
  public NUIBannerType getType() {
    return mType;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component, which is null unless the app has
    // installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the banner-item layout and returns the binding created for it. The
    // root and attachToRoot arguments behave as they do in LayoutInflater.inflate.
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, null, false, component);
  }

  @Deprecated
  @NonNull
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated. The cast holds only when the view came from the
    // banner-item layout.
    return (NuiCommunityBannerItemLightBinding)bind(component, view, R.layout.nui_community_banner_item_light);
  }
}

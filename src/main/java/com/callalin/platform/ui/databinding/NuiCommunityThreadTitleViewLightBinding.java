/*
 * Declares the views and bindable variables of the thread title bar: nine non-null view
 * references, the current page as an ObservableInt and the last page as a plain int. The setters
 * are abstract and are implemented by NuiCommunityThreadTitleViewLightBindingImpl, which turns the
 * two values into page text and visibility. Every static inflate and bind method ends in
 * ViewDataBinding.inflateInternal or bind with the nui_community_thread_title_view_light layout.
 * They use the default DataBindingComponent unless one is given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityThreadTitleViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBackBoard;

  @NonNull
  public final Button btnGoBoard;

  @NonNull
  public final TextView lastPageText;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final LinearLayout pageControllerLayout;

  @NonNull
  public final FrameLayout pageLayout;

  @NonNull
  public final TextView pageText;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final TextView titleText;

  /**
   * It is held as an ObservableInt so the bound text can follow changes made through its own set
   * call without calling setCurrentPage again. It may be null.
   */
  @Bindable
  protected ObservableInt mCurrentPage;

  /**
   * A plain int, so a new value reaches the views only through setLastPage.
   */
  @Bindable
  protected int mLastPage;

  protected NuiCommunityThreadTitleViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnBackBoard, Button btnGoBoard, TextView lastPageText,
      ImageButton nextButton, LinearLayout pageControllerLayout, FrameLayout pageLayout,
      TextView pageText, ImageButton previousButton, TextView titleText) {
    // _localFieldCount is the number of observable fields the subclass watches; the Impl passes 1,
    // for currentPage.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackBoard = btnBackBoard;
    this.btnGoBoard = btnGoBoard;
    this.lastPageText = lastPageText;
    this.nextButton = nextButton;
    this.pageControllerLayout = pageControllerLayout;
    this.pageLayout = pageLayout;
    this.pageText = pageText;
    this.previousButton = previousButton;
    this.titleText = titleText;
  }

  public abstract void setCurrentPage(@Nullable ObservableInt currentPage);

  @Nullable
  public ObservableInt getCurrentPage() {
    return mCurrentPage;
  }

  public abstract void setLastPage(int lastPage);

  public int getLastPage() {
    return mLastPage;
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must add the root view to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The deprecated variants take the component as an Object, and a null is passed straight
    // through.
    return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, null, false, component);
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, root, attachToRoot, component);
  }

  public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The ViewDataBinding result is cast down to this class, which the layout ID passed in
    // identifies.
    return (NuiCommunityThreadTitleViewLightBinding)bind(component, view, R.layout.nui_community_thread_title_view_light);
  }
}

package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Concrete binding for nui_community_main_banner_view_light. The layout binds no view to the
 * orientation, so executing bindings only clears the dirty flag.
 */
public class NuiCommunityMainBannerViewLightBindingImpl extends NuiCommunityMainBannerViewLightBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mainBannerRecyclerview, 1);
    sViewsWithIds.put(R.id.leftIndicator, 2);
    sViewsWithIds.put(R.id.rightIndicator, 3);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public NuiCommunityMainBannerViewLightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private NuiCommunityMainBannerViewLightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (FrameLayout) bindings[2], (RecyclerView) bindings[1], (FrameLayout) bindings[3]);
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.orientation == variableId) {
      setOrientation((ObservableInt) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setOrientation(@Nullable ObservableInt orientation) {
    this.mOrientation = orientation;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.orientation);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}

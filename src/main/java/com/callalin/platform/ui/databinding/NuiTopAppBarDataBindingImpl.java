package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo;

/**
 * Concrete binding for nui_top_app_bar_data: puts the info's title in the title view, its
 * visibilities on the back and close buttons, and its click listener on both buttons.
 */
public class NuiTopAppBarDataBindingImpl extends NuiTopAppBarDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.backBtn, 1);
    sViewsWithIds.put(R.id.closeBtn, 2);
    sViewsWithIds.put(R.id.title, 3);
  }

  public NuiTopAppBarDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private NuiTopAppBarDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[1]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setCommonTitleBarInfo(@Nullable NUICommonTitleBarInfo commonTitleBarInfo) {
    this.mCommonTitleBarInfo = commonTitleBarInfo;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    if (variable instanceof NUICommonTitleBarInfo) {
        setCommonTitleBarInfo((NUICommonTitleBarInfo) variable);
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    NUICommonTitleBarInfo info = mCommonTitleBarInfo;
    if (info == null) {
        title.setText(null);
        backBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(null);
        closeBtn.setOnClickListener(null);
        return;
    }
    title.setText(info.getTitle());
    backBtn.setVisibility(info.getBackButtonVisibility());
    closeBtn.setVisibility(info.getCloseButtonVisibility());
    backBtn.setOnClickListener(info.getClickListener());
    closeBtn.setOnClickListener(info.getClickListener());
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

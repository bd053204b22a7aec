package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

/**
 * Concrete binding for nui_user_consent_list_view_item: the info's subtitle and description go in
 * their views, linkTitle in the external link, the two flags on the switch, and the click
 * listener on the link and the switch.
 */
public class NuiUserConsentListViewItemBindingImpl extends NuiUserConsentListViewItemBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.subTitleView, 1);
    sViewsWithIds.put(R.id.switchUserAgreement, 2);
    sViewsWithIds.put(R.id.tvDescription, 3);
    sViewsWithIds.put(R.id.tvExternalLink, 4);
  }

  public NuiUserConsentListViewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private NuiUserConsentListViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.Switch) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setUserConsentInfo(@Nullable NUIUserConsentListDialog.UserConsentInfo userConsentInfo) {
    this.mUserConsentInfo = userConsentInfo;
    markDirty();
  }

  @Override
  public void setLinkTitle(@Nullable CharSequence linkTitle) {
    this.mLinkTitle = linkTitle;
    markDirty();
  }

  @Override
  public void setIsSwitchEnabled(@Nullable Boolean isSwitchEnabled) {
    this.mIsSwitchEnabled = isSwitchEnabled;
    markDirty();
  }

  @Override
  public void setIsUserAgreement(@Nullable Boolean isUserAgreement) {
    this.mIsUserAgreement = isUserAgreement;
    markDirty();
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
    this.mOnClickListener = onClickListener;
    markDirty();
  }

  private void markDirty() {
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
    if (variable instanceof NUIUserConsentListDialog.UserConsentInfo) {
        setUserConsentInfo((NUIUserConsentListDialog.UserConsentInfo) variable);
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
    NUIUserConsentListDialog.UserConsentInfo info = mUserConsentInfo;
    subTitleView.setText(info == null ? null : info.getSubtitle());
    tvDescription.setText(info == null ? null : info.getDescription());
    tvExternalLink.setText(mLinkTitle);
    switchUserAgreement.setEnabled(Boolean.TRUE.equals(mIsSwitchEnabled));
    switchUserAgreement.setChecked(Boolean.TRUE.equals(mIsUserAgreement));
    tvExternalLink.setOnClickListener(mOnClickListener);
    switchUserAgreement.setOnClickListener(mOnClickListener);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

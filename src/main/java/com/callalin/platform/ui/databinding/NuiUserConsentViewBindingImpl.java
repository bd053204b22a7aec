package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.platform.ui.R;

/**
 * Concrete binding for nui_user_consent_view: the contents info's title and content go in the
 * title and contents views, and the click listener on both buttons.
 */
public class NuiUserConsentViewBindingImpl extends NuiUserConsentViewBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnNegative, 1);
    sViewsWithIds.put(R.id.btnPositive, 2);
    sViewsWithIds.put(R.id.scrollViewContents, 3);
    sViewsWithIds.put(R.id.tvContents, 4);
    sViewsWithIds.put(R.id.tvTitle, 5);
  }

  public NuiUserConsentViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private NuiUserConsentViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.Button) bindings[2]
        , (android.widget.ScrollView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setConsentPopupResultSet(@Nullable NXPGetConsentPopupResponse.ResultSet consentPopupResultSet) {
    this.mConsentPopupResultSet = consentPopupResultSet;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
    this.mOnClickListener = onClickListener;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    if (variable instanceof NXPGetConsentPopupResponse.ResultSet) {
        setConsentPopupResultSet((NXPGetConsentPopupResponse.ResultSet) variable);
    } else if (variable instanceof View.OnClickListener) {
        setOnClickListener((View.OnClickListener) variable);
    } else {
        return false;
    }
    return true;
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
    NXPGetConsentPopupResponse.ResultSet resultSet = mConsentPopupResultSet;
    NXPConsentPopupContentsInfo contents = resultSet == null ? null : resultSet.getContents_info();
    tvTitle.setText(contents == null ? null : contents.getTitle());
    tvContents.setText(contents == null ? null : contents.getContent());
    btnNegative.setOnClickListener(mOnClickListener);
    btnPositive.setOnClickListener(mOnClickListener);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Keeps the primary-platform selection dialog's sizes in step with an observable landscape flag.
 * The constructor maps the layout's thirteen views into an array, passes most of them to the
 * parent binding, keeps the two ConstraintLayouts itself and marks everything dirty.
 * setIsLandscape and later changes on the observed ObservableBoolean set bit 0x1 of mDirtyFlags,
 * and invalidateAll sets bit 0x2. executeBindings then takes and clears those bits. If either bit
 * is set, it reads the flag and applies the landscape or portrait dimensions to the inner
 * container, the scroll view and the footer.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * The parent binding holds the public view fields used here, such as footerView and
 * scrollableContentsView, and the mIsLandscape variable that setIsLandscape writes.
 */
@SuppressWarnings("unchecked")
public class NuiPrimaryPlatformSelectionViewBindingImpl extends NuiPrimaryPlatformSelectionViewBinding  {

    /**
     * Null because the layout includes no other layouts for mapBindings to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives slots 4 to 12 of the bindings array by view id. Slots 0 to 3 are not listed here,
        // and those are the views the constructor takes as bound views and clears tags on.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.alertMessage, 4);
        sViewsWithIds.put(R.id.selectionMessage, 5);
        sViewsWithIds.put(R.id.nexonLayout, 6);
        sViewsWithIds.put(R.id.nexonTextView, 7);
        sViewsWithIds.put(R.id.steamConsolePlatformLayout, 8);
        sViewsWithIds.put(R.id.steamConsoleIconImageView, 9);
        sViewsWithIds.put(R.id.steamConsolePlatformTextView, 10);
        sViewsWithIds.put(R.id.cancelButton, 11);
        sViewsWithIds.put(R.id.confirmButton, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The inner container that receives the width and the top and bottom padding.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * The 13 sizes the array for slots 0 to 12, one more than the highest slot in sViewsWithIds.
     */
    public NuiPrimaryPlatformSelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the number of observable fields this binding tracks, which matches
     * the single registration slot 0 used by setIsLandscape. Each slot is cast to a fixed widget
     * type, so changing a view's type in the layout breaks these casts.
     */
    private NuiPrimaryPlatformSelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        // The tags served only to locate slots 0 to 3 during mapBindings, so they are cleared once
        // the views are held in fields.
        this.footerView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.scrollableContentsView.setTag(null);
        // Stores this binding on the root view so the root can be mapped back to its binding
        // later.
        setRootTag(root);
        // Runs after every field is assigned, so the first rebind sees all views. It replaces the
        // field's initial -1 with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment, not OR. Dropping a pending 0x1 is harmless because 0x2 alone makes
        // executeBindings recompute every value.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending. For example, after the constructor the flags stay
            // at 0x2 until executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.isLandscape is accepted, and other ids return false. A value that is not an
        // ObservableBoolean fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.isLandscape == variableId) {
            setIsLandscape((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLandscape(@Nullable androidx.databinding.ObservableBoolean IsLandscape) {
        // Moves the change listener from the previous observable to this one under local slot 0,
        // so its later changes arrive in onFieldChange with localFieldId 0. Passing null leaves
        // nothing observed.
        updateRegistration(0, IsLandscape);
        this.mIsLandscape = IsLandscape;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLandscape);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so every other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIsLandscape((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsLandscape(androidx.databinding.ObservableBoolean IsLandscape, int fieldId) {
        // ObservableBoolean reports a new value with the whole-object id BR._all. Returning true
        // tells the base binding that a rebind is needed, while any other field id leaves the
        // flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a change that arrives while views
        // are being updated sets fresh bits and gets its own later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isLandscapeGet = false;
        androidx.databinding.ObservableBoolean isLandscape = mIsLandscape;
        float isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogWidthLandNpPrimaryPlatformDialogWidthPort = 0f;
        float isLandscapeFooterViewGetResourcesGetDimensionIsLandscapeNpPrimaryPlatformFooterViewMarginTopLandNpPrimaryPlatformFooterViewMarginTopPort = 0f;
        float isLandscapeScrollableContentsViewGetResourcesGetDimensionIsLandscapeNpPrimaryPlatformScrollviewHeightLandNpPrimaryPlatformScrollviewHeightPort = 0f;
        float isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogPaddingTopLandNpPrimaryPlatformDialogPaddingTopPort = 0f;
        float isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogPaddingBottomLandNpPrimaryPlatformDialogPaddingBottomPort = 0f;

        // Mask 0x3 covers both causes. For example, right after construction the flags are 0x2, so
        // 0x2 & 0x3 = 2 and every dimension is read again.
        if ((dirtyFlags & 0x3L) != 0) {

                // read isLandscape != null ? isLandscape.get() : false
                if (isLandscape != null) {
                    // With a null observable this read is skipped, isLandscapeGet stays false, and
                    // the portrait dimensions are used.
                    isLandscapeGet = isLandscape.get();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(isLandscapeGet) {
                        dirtyFlags |= 0xaa8L;
                }
                else {
                        dirtyFlags |= 0x554L;
                }
            }
            // read isLandscape.get() ? @dimen/np_primary_platform_dialog_width_land : @dimen/np_primary_platform_dialog_width_port
            isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogWidthLandNpPrimaryPlatformDialogWidthPort = mboundView1.getResources().getDimension(((isLandscapeGet) ? (R.dimen.np_primary_platform_dialog_width_land) : (R.dimen.np_primary_platform_dialog_width_port)));
            // read isLandscape.get() ? @dimen/np_primary_platform_footer_view_margin_top_land : @dimen/np_primary_platform_footer_view_margin_top_port
            isLandscapeFooterViewGetResourcesGetDimensionIsLandscapeNpPrimaryPlatformFooterViewMarginTopLandNpPrimaryPlatformFooterViewMarginTopPort = footerView.getResources().getDimension(((isLandscapeGet) ? (R.dimen.np_primary_platform_footer_view_margin_top_land) : (R.dimen.np_primary_platform_footer_view_margin_top_port)));
            // read isLandscape.get() ? @dimen/np_primary_platform_scrollview_height_land : @dimen/np_primary_platform_scrollview_height_port
            isLandscapeScrollableContentsViewGetResourcesGetDimensionIsLandscapeNpPrimaryPlatformScrollviewHeightLandNpPrimaryPlatformScrollviewHeightPort = scrollableContentsView.getResources().getDimension(((isLandscapeGet) ? (R.dimen.np_primary_platform_scrollview_height_land) : (R.dimen.np_primary_platform_scrollview_height_port)));
            // read isLandscape.get() ? @dimen/np_primary_platform_dialog_padding_top_land : @dimen/np_primary_platform_dialog_padding_top_port
            isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogPaddingTopLandNpPrimaryPlatformDialogPaddingTopPort = mboundView1.getResources().getDimension(((isLandscapeGet) ? (R.dimen.np_primary_platform_dialog_padding_top_land) : (R.dimen.np_primary_platform_dialog_padding_top_port)));
            // read isLandscape.get() ? @dimen/np_primary_platform_dialog_padding_bottom_land : @dimen/np_primary_platform_dialog_padding_bottom_port
            isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogPaddingBottomLandNpPrimaryPlatformDialogPaddingBottomPort = mboundView1.getResources().getDimension(((isLandscapeGet) ? (R.dimen.np_primary_platform_dialog_padding_bottom_land) : (R.dimen.np_primary_platform_dialog_padding_bottom_port)));
        }
        // Views are touched only when a bit in 0x3 was set, so a pass with zero flags changes
        // nothing. The values are pixel floats from getDimension.
        if ((dirtyFlags & 0x3L) != 0) {

            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleConstraintTopMargin(this.footerView, isLandscapeFooterViewGetResourcesGetDimensionIsLandscapeNpPrimaryPlatformFooterViewMarginTopLandNpPrimaryPlatformFooterViewMarginTopPort);
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setWidth(this.mboundView1, isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogWidthLandNpPrimaryPlatformDialogWidthPort);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mboundView1, isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogPaddingTopLandNpPrimaryPlatformDialogPaddingTopPort);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.mboundView1, isLandscapeMboundView1GetResourcesGetDimensionIsLandscapeNpPrimaryPlatformDialogPaddingBottomLandNpPrimaryPlatformDialogPaddingBottomPort);
            com.callalin.platform.ui.community.NUICommunityBindingAdapter.setHeight(this.scrollableContentsView, isLandscapeScrollableContentsViewGetResourcesGetDimensionIsLandscapeNpPrimaryPlatformScrollviewHeightLandNpPrimaryPlatformScrollviewHeightPort);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}

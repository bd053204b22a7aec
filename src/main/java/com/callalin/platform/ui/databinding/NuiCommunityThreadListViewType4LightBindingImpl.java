/*
 * Keeps a thread list and its empty-state views in step with one boolean, isThreadEmpty. The
 * setter marks a dirty bit and requests a rebind. executeBindings later takes and clears the bits
 * under the object lock and applies the visibilities. True shows the empty icon and text and sets
 * the RecyclerView GONE, and false does the reverse.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiCommunityThreadListViewType4LightBindingImpl extends NuiCommunityThreadListViewType4LightBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadListViewType4LightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four binding slots are cast in the private constructor: 0 is the root ConstraintLayout,
        // 1 the RecyclerView, 2 the empty icon and 3 the empty text. All are found by tag, because
        // both lookup tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadListViewType4LightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields are reserved, because isThreadEmpty is a plain value, so
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.emptyThreadIcon.setTag(null);
        this.emptyThreadText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.threadListRecyclerview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so bit 0x2 alone means a full rebind. In the
                // constructor it also replaces the all-ones start value of mDirtyFlags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The Boolean cast is unboxed in the call, so a null value throws NullPointerException. An
        // unknown variableId returns false and sets nothing.
        if (BR.isThreadEmpty == variableId) {
            setIsThreadEmpty((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsThreadEmpty(boolean IsThreadEmpty) {
        this.mIsThreadEmpty = IsThreadEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isThreadEmpty);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared in one locked step, so a setter that runs mid-bind
            // leaves fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isThreadEmpty = mIsThreadEmpty;
        int isThreadEmptyViewGONEViewVISIBLE = 0;
        int isThreadEmptyViewVISIBLEViewGONE = 0;

        // Mask 0x3 covers a changed isThreadEmpty or a full invalidation. For example, true gives
        // VISIBLE to the icon and text and GONE to the list.
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                if(isThreadEmpty) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read isThreadEmpty ? View.GONE : View.VISIBLE
                isThreadEmptyViewGONEViewVISIBLE = isThreadEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
                // read isThreadEmpty ? View.VISIBLE : View.GONE
                isThreadEmptyViewVISIBLEViewGONE = isThreadEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.emptyThreadIcon.setVisibility(isThreadEmptyViewVISIBLEViewGONE);
            this.emptyThreadText.setVisibility(isThreadEmptyViewVISIBLEViewGONE);
            this.threadListRecyclerview.setVisibility(isThreadEmptyViewGONEViewVISIBLE);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isThreadEmpty
        flag 1 (0x2L): null
        flag 2 (0x4L): isThreadEmpty ? View.GONE : View.VISIBLE == false
        flag 3 (0x8L): isThreadEmpty ? View.GONE : View.VISIBLE == true
        flag 4 (0x10L): isThreadEmpty ? View.VISIBLE : View.GONE == false
        flag 5 (0x20L): isThreadEmpty ? View.VISIBLE : View.GONE == true
    flag mapping end*/
}

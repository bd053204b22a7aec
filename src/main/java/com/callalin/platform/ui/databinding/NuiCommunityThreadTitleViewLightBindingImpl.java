/*
 * Binds the title bar's page counter. currentPage becomes the text of pageText, and lastPage
 * becomes a "/N" label in lastPageText plus the visibility of pageLayout. The setters and the
 * observable callback set dirty bits (0x1 current page, 0x2 last page, 0x4 full rebind) and
 * request a rebind. executeBindings then takes and clears the bits under the lock and updates only
 * the views whose inputs changed. currentPage is observed in local field slot 0, so a set on the
 * ObservableInt itself also triggers a rebind.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommunityThreadTitleViewLightBindingImpl extends NuiCommunityThreadTitleViewLightBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 9 are found by view ID through this table, and slots 0 to 3 are located by
        // tag. The values are indices into the ten-slot bindings array that the constructor casts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back_board, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.page_controller_layout, 6);
        sViewsWithIds.put(R.id.previous_button, 7);
        sViewsWithIds.put(R.id.next_button, 8);
        sViewsWithIds.put(R.id.btnGoBoard, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadTitleViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadTitleViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed local field, slot 0, which updateRegistration uses for
        // currentPage.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Only the four tag-located views have their tags cleared here.
        this.lastPageText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageLayout.setTag(null);
        this.pageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone marks a full rebind; it lies in both masks, 0x5 and 0x6, that
                // executeBindings tests.
                mDirtyFlags = 0x4L;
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
        if (BR.currentPage == variableId) {
            setCurrentPage((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.lastPage == variableId) {
            // The Object is cast to int through Integer unboxing, so null throws
            // NullPointerException and a non-Integer throws ClassCastException.
            setLastPage((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentPage(@Nullable androidx.databinding.ObservableInt CurrentPage) {
        // Moves the watch of local field 0 to the new ObservableInt and drops the old one, so
        // later changes to the previous object no longer mark this binding dirty. A null argument
        // just removes the watch.
        updateRegistration(0, CurrentPage);
        this.mCurrentPage = CurrentPage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.currentPage);
        super.requestRebind();
    }
    @Override
    public void setLastPage(int LastPage) {
        this.mLastPage = LastPage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.lastPage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentPage((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentPage(androidx.databinding.ObservableInt CurrentPage, int fieldId) {
        // ObservableInt signals its value changes with BR._all, so only that fieldId sets bit 0x1.
        // Returning true asks for a rebind.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt currentPage = mCurrentPage;
        int lastPage = mLastPage;
        int lastPageCurrentPageIntZero = 0;
        boolean lastPageCurrentPageZero = false;
        java.lang.String lastPageCurrentPageInt = null;
        java.lang.String currentPageCurrentPageInt = null;
        int lastPageViewGONEViewVISIBLE = 0;
        java.lang.String stringValueOfLastPage = null;

        if ((dirtyFlags & 0x5L) != 0) {


                // With a null currentPage the value stays 0, so pageText shows "0". For example,
                // an ObservableInt holding 3 gives "3".
                if (currentPage != null) {
                    // read currentPage.get()
                    lastPageCurrentPageIntZero = currentPage.get();
                }


                // read String.valueOf(currentPage.get())
                currentPageCurrentPageInt = java.lang.String.valueOf(lastPageCurrentPageIntZero);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // read (lastPage) == (0)
                lastPageCurrentPageZero = (lastPage) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(lastPageCurrentPageZero) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read (lastPageCurrentPageZero) ? (View.INVISIBLE) : (View.VISIBLE)
                lastPageViewGONEViewVISIBLE = ((lastPageCurrentPageZero) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read String.valueOf(lastPage)
                stringValueOfLastPage = java.lang.String.valueOf(lastPage);


                // read ("/") + (String.valueOf(lastPage))
                lastPageCurrentPageInt = ("/") + (stringValueOfLastPage);
        }
        // Views are written only for the inputs that changed: the lastPage views under mask 0x6
        // and pageText under mask 0x5.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastPageText, lastPageCurrentPageInt);
            this.pageLayout.setVisibility(lastPageViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pageText, currentPageCurrentPageInt);
        }
    }
    /**
     * All bits are set at the start, and the constructor's invalidateAll replaces this with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): currentPage
        flag 1 (0x2L): lastPage
        flag 2 (0x4L): null
        flag 3 (0x8L): (lastPage) == (0) ? View.INVISIBLE : View.VISIBLE == false
        flag 4 (0x10L): (lastPage) == (0) ? View.INVISIBLE : View.VISIBLE == true
    flag mapping end*/
}

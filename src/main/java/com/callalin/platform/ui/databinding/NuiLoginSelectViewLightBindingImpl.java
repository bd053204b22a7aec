/*
 * Binds the light login-select layout for data binding. The public constructor has mapBindings
 * scan the inflated tree into a 12-slot array: slots 0 and 1 hold the tagged root views, and slots
 * 2 to 11 hold the views whose ids are listed in sViewsWithIds. The private constructor hands
 * those slots to the superclass and binds the two included layouts through their own bind methods.
 * No observed local fields are declared, so the dirty flag only moves between set after
 * invalidateAll and zero after executeBindings, and executeBindings writes nothing to any view.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NuiLoginSelectViewLightBindingImpl extends NuiLoginSelectViewLightBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1 stay free for
     * loginSelectView and rootLayout, which mapBindings finds by tag instead of by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.callalin.platform.ui.R.id.divider_layout, 2);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.login_selector_terms_policy_layout, 3);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.loginSelectLayout, 4);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.closeBtn, 5);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.login_title_image, 6);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.tvLoginTitleArea, 7);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.tvMessageArea, 8);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.midContainer, 9);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.nexonPlayContainer, 10);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.btnLoginHistory, 11);
    }
    // views
    @NonNull
    private final com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView loginSelectView;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public NuiLoginSelectViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size and must exceed the highest slot used, 11; mapping a new id to slot
        // 12 would need this raised as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NuiLoginSelectViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the count of observed local fields; an empty slot 2 or 3 gives a null sub-binding
        // instead of a failed bind call.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[5]
            , bindings[2] != null ? com.callalin.platform.ui.databinding.NuiLoginViewHorizontalDividerLightBinding.bind((android.view.View) bindings[2]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , bindings[3] != null ? com.callalin.platform.ui.databinding.NuiCommonTermsPrivacyPolicyViewBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.loginSelectView = (com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView) bindings[0];
        // Clearing the tags that mapBindings used to find these views frees them; setRootTag then
        // tags root with this binding so the library can look it up from the view later.
        this.loginSelectView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first bind is scheduled as soon as it is built.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only bit this binding uses, and it replaces the all-ones starting
                // value.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it inline, so several
        // invalidations before the next frame collapse into one bind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use to write the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to write to views, a bind only clears the flag, and hasPendingBindings
            // reports false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

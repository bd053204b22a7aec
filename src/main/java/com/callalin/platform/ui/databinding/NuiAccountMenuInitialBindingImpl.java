/*
 * Connects a data-binding layout for the initial account menu to its views and keeps a single long
 * of dirty flags for pending rebinds. A static table maps seven view ids to array slots 1 to 7.
 * The constructor lets mapBindings fill an eight-slot array from the root and passes typed views
 * and nested bindings to the superclass. invalidateAll sets the flag and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports it; no variable or observed field
 * writes any value into the views.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;

public class NuiAccountMenuInitialBindingImpl extends NuiAccountMenuInitialBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the slot mapBindings fills for that id; slot 0 is not in this table and
        // is cast below to the root view type, which is why the array has 8 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 1);
        sViewsWithIds.put(R.id.account_menu_top_separator, 2);
        sViewsWithIds.put(R.id.account_menu_current_login_type, 3);
        sViewsWithIds.put(R.id.account_menu_desc, 4);
        sViewsWithIds.put(R.id.account_menu_etc, 5);
        sViewsWithIds.put(R.id.account_menu_etc_link_account_btn, 6);
        sViewsWithIds.put(R.id.account_menu_sign_out_btn, 7);
    }

    public NuiAccountMenuInitialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The public constructor only builds the slot array, so both constructors share one body.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuInitialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (bindings[1] != null) ? com.callalin.platform.ui.databinding.NuiTopAppBarBinding.bind((android.view.View) bindings[1]) : null
            , (bindings[2] != null) ? com.callalin.platform.ui.databinding.NuiHorizontalDividerBinding.bind((android.view.View) bindings[2]) : null
            );
        this.accountMenuBackground.setTag(null);
        // setRootTag stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Runs last so the first rebind is scheduled only after every view reference is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are read and written under the instance lock because a scheduled rebind can clear
        // them while another caller sets or checks them.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole rebind; there are no expressions to evaluate, so
        // afterwards hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete data binding for the policy layout. The constructor has mapBindings fill 7 slots: the
 * root at slot 0, the included top app bar binding at slot 2 and id-mapped views at the rest. It
 * then registers topAppBar as a contained binding so that its changes reach onFieldChange. Dirty
 * state uses two bits: invalidateAll sets 0x2, and onChangeTopAppBar ORs in 0x1 when the nested
 * binding reports a change to all fields. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each also forward to topAppBar, so the nested binding is invalidated, queried,
 * given the same owner and bound along with this one.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiNexonOpenApiPolicyBindingImpl extends NuiNexonOpenApiPolicyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 7 matches the bindings array; setIncludes(0, ...) says that the include sits
        // under the view in slot 0 and that its binding goes into slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[]{"nui_top_app_bar_data"},
            new int[]{2},
            new int[]{com.callalin.platform.ui.R.layout.nui_top_app_bar_data});
        // The divider in slot 1 is a plain view here, not an entry in sIncludes, and the
        // constructor binds it through NuiHorizontalDividerBinding.bind.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.divider, 1);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.progress_bar, 3);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.box, 4);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.label, 5);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.agree_switch, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public NuiNexonOpenApiPolicyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiNexonOpenApiPolicyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields; topAppBar takes local field 0.
        super(bindingComponent, root, 1
            , (android.widget.Switch) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , bindings[1] != null ? com.callalin.platform.ui.databinding.NuiHorizontalDividerBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.TextView) bindings[5]
            , (com.callalin.platform.ui.common.NUIProgressBar) bindings[3]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers topAppBar at local field 0, so its change callbacks arrive at onFieldChange
        // with localFieldId 0.
        setContainedBinding(this.topAppBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with this binding's own rebind bit.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated before the rebind request, so both are pending when
        // executeBindings runs.
        topAppBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding counts as pending when either its own flags or the nested binding have work
        // queued.
        if (topAppBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the nested binding the same owner, so both observe with the same lifecycle.
        topAppBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is topAppBar; any other id reports no change.
            case 0 :
                return onChangeTopAppBar((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopAppBar(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding TopAppBar, int fieldId) {
        // Only BR._all counts; a change to a single field of the nested binding returns false and
        // leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // The OR keeps any pending bit; for example, flags 0x2 become 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before binding, so a change that arrives during the
            // bind sets them again and is not lost.
            mDirtyFlags = 0;
        }
        // This binding writes nothing to its own views; its bind step only delegates to the nested
        // top app bar binding.
        executeBindingsOn(topAppBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

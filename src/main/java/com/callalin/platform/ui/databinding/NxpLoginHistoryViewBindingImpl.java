/*
 * Binds a login-history dialog layout to four variables: an observable email-info flag, an alert
 * type, a click listener and an observable orientation. Each setter records a bit in mDirtyFlags
 * and requests a rebind, and changes inside the observables reach onFieldChange, which sets the
 * same bits. executeBindings takes and clears the flags, then refreshes only the views tied to the
 * bits that were set: the button attributes, the orientation-dependent sizes, or, on a full pass,
 * the title text and click listeners. Clicks on the three buttons and the progress frame go
 * through numbered callbacks to _internalCallbackOnClick, which hands the clicked view to the
 * current listener.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.generated.callback.OnClickListener;
import com.callalin.platform.ui.util.NUILocaleManager;

/**
 * Bit layout of mDirtyFlags: 0x1 email-info flag, 0x2 orientation, 0x4 alert type, 0x8 click
 * listener, 0x10 full rebind requested by invalidateAll.
 */
public class NxpLoginHistoryViewBindingImpl extends NxpLoginHistoryViewBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the frame at index 7 and the linear layout at index 8 are looked up by id;
        // mapBindings fills the other slots of the bindings array from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flHistory, 7);
        sViewsWithIds.put(R.id.llButton, 8);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the size of the bindings array, one slot for each view index from 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private NxpLoginHistoryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, matching registration ids 0 (email-info flag)
        // and 1 (orientation) used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[5]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the binding tags on each view once mapBindings has used them to locate the views.
        this.btBack.setTag(null);
        this.btCancel.setTag(null);
        this.btConfirm.setTag(null);
        this.flProgress.setTag(null);
        this.llDialog.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings run every branch, since every mask it tests includes
        // 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x10 alone is enough, because every branch in
            // executeBindings tests a mask that contains it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bindings are pending while any bit is set; executeBindings zeroes the field at the
            // start of each pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was not taken. Each cast assumes the declared type, and a wrong type throws
        // ClassCastException.
        boolean variableSet = true;
        if (BR.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((androidx.databinding.ObservableBoolean) variable);
        } else if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType) variable);
        } else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        } else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsEmailInfoShown(@Nullable androidx.databinding.ObservableBoolean IsEmailInfoShown) {
        // Registering under slot 0 replaces any earlier observable there, so later changes of the
        // new ObservableBoolean arrive in onFieldChange with localFieldId 0; null just empties the
        // slot.
        updateRegistration(0, IsEmailInfoShown);
        this.mIsEmailInfoShown = IsEmailInfoShown;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailInfoShown);
        super.requestRebind();
    }

    @Override
    public void setLoginHistoryAlertType(@Nullable com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType) {
        // The alert type is a plain value and is not observed, so only calling this setter again
        // refreshes the buttons.
        this.mLoginHistoryAlertType = loginHistoryAlertType;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistoryAlertType);
        super.requestRebind();
    }

    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener onClickListener) {
        // No branch in executeBindings tests 0x8: the click callbacks read mOnClickListener at
        // click time, so a new listener applies from the next click without touching the views.
        this.mOnClickListener = onClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt orientation) {
        // Slot 1 tracks the orientation observable; any later change marks 0x2 and makes the next
        // pass re-read the dimensions.
        updateRegistration(1, orientation);
        this.mOrientation = orientation;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the updateRegistration calls; any other id returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeIsEmailInfoShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIsEmailInfoShown(androidx.databinding.ObservableBoolean IsEmailInfoShown, int fieldId) {
        // Only whole-object notifications (BR._all), which is what ObservableBoolean.set sends,
        // mark the flag dirty; any other field id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // Same rule as for the email-info flag, marking 0x2 for ObservableInt changes.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter called during this pass sets
        // fresh bits for the next pass instead of having them wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailInfoShown = mIsEmailInfoShown;
        boolean isEmailInfoShownGet = false;
        com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType = mLoginHistoryAlertType;
        int orientationGet = 0;
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.lang.String tvTitleGetResourcesGetStringJavaLangObjectArrayNpresLoginHistoryCheck = null;
        float tvTitleTopMargin = 0;
        float llDialogMaxHeight = 0;
        float llDialogMaxWidth = 0;
        float tvTitleMinWidth = 0;
        boolean orientationIsOrientationPortrait = false;

        // Mask 0x15 covers the email flag, the alert type and a full rebind, because
        // setButtonAttribute needs both values together; a null observable leaves the flag false.
        if ((dirtyFlags & 0x15L) != 0) {
            if (isEmailInfoShown != null) {
                isEmailInfoShownGet = isEmailInfoShown.get();
            }
        }
        // The title string is only resolved on a full rebind, through a localized context, so a
        // locale change shows up only after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
            tvTitleGetResourcesGetStringJavaLangObjectArrayNpresLoginHistoryCheck = NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_check);
        }
        // Mask 0x12 covers orientation and a full rebind. Example: an orientation change alone
        // sets 0x2, so 0x2 & 0x15 is 0 and 0x2 & 0x12 is 0x2; only the size updates run. A null
        // orientation reads as 0 and picks the landscape values.
        if ((dirtyFlags & 0x12L) != 0) {
            if (orientation != null) {
                orientationGet = orientation.get();
            }
            // Only the value 1 selects the portrait dimensions; every other value selects the
            // landscape ones.
            orientationIsOrientationPortrait = orientationGet == 1;
            if (orientationIsOrientationPortrait) {
                dirtyFlags |= 0x1540L;
            } else {
                dirtyFlags |= 0xaa0L;
            }

            tvTitleTopMargin = tvTitle.getResources().getDimension(orientationIsOrientationPortrait ? R.dimen.np_login_history_dialog_title_top_margin_portrait : R.dimen.np_login_history_dialog_title_top_margin_landscape);
            llDialogMaxHeight = llDialog.getResources().getDimension(orientationIsOrientationPortrait ? R.dimen.np_login_history_dialog_max_height_portrait : R.dimen.np_login_history_dialog_max_height_landscape);
            llDialogMaxWidth = llDialog.getResources().getDimension(orientationIsOrientationPortrait ? R.dimen.np_login_history_dialog_max_width_portrait : R.dimen.np_login_history_dialog_max_width_landscape);
            // The title's minimum width reuses the dialog's max-width dimension, so both get one
            // width value per orientation.
            tvTitleMinWidth = tvTitle.getResources().getDimension(orientationIsOrientationPortrait ? R.dimen.np_login_history_dialog_max_width_portrait : R.dimen.np_login_history_dialog_max_width_landscape);
        }
        // Listeners and the title are set only on a full rebind; the callbacks themselves never
        // change after construction.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btBack.setOnClickListener(mCallback1);
            this.btCancel.setOnClickListener(mCallback2);
            this.btConfirm.setOnClickListener(mCallback3);
            this.flProgress.setOnClickListener(mCallback4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, tvTitleGetResourcesGetStringJavaLangObjectArrayNpresLoginHistoryCheck);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // All three buttons receive the same alert type and flag; the adapter also gets the
            // button itself.
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btBack, loginHistoryAlertType, isEmailInfoShownGet);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btCancel, loginHistoryAlertType, isEmailInfoShownGet);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btConfirm, loginHistoryAlertType, isEmailInfoShownGet);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The sizes are pixel values from getDimension, read in the block above for the
            // current orientation.
            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleConstraintMaxSize(this.llDialog, llDialogMaxWidth, llDialogMaxHeight);
            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleConstraintTopMargin(this.tvTitle, tvTitleTopMargin);
            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleMinWidth(this.tvTitle, tvTitleMinWidth);
        }
    }
    // callback impls
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Each case copies mOnClickListener into a local before the null check and calls only that
        // local, so a null listener turns the click into a no-op.
        switch(sourceId) {
            case 1: {
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    // The binding's own field is passed to the listener, not the callbackArg_0
                    // argument.
                    onClickListener.onClick(btBack);
                }
                break;
            }
            case 2: {
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btCancel);
                }
                break;
            }
            case 3: {
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btConfirm);
                }
                break;
            }
            case 4: {
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;

                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(flProgress);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * The binding DataBindingUtil makes for nxp_user_info_view: the variables go to their views, and
 * the login history exposure state (an observable, field 0) keeps the switch in step.
 */
public class NxpUserInfoViewBindingImpl extends NxpUserInfoViewBinding {

    public NxpUserInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1,
                (ImageButton) root.findViewById(R.id.backBtn), (ImageView) root.findViewById(R.id.btHint),
                (ImageButton) root.findViewById(R.id.btnDeleteLoginHistory), (ConstraintLayout) root.findViewById(R.id.clProgress),
                (ImageButton) root.findViewById(R.id.closeBtn), root.findViewById(R.id.divider1), root.findViewById(R.id.divider2),
                root.findViewById(R.id.divider3), root.findViewById(R.id.divider4), root.findViewById(R.id.divider5),
                (ConstraintLayout) root.findViewById(R.id.loginHistoryLayout), (TextView) root.findViewById(R.id.loginText),
                (ImageView) root.findViewById(R.id.loginTypeIcon), (Switch) root.findViewById(R.id.switchLoginHistoryExposure),
                (TextView) root.findViewById(R.id.tvDeleteLoginHistory), (TextView) root.findViewById(R.id.tvTitle),
                (TextView) root.findViewById(R.id.tvUserNPACode));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setDisplayName(@Nullable String displayName) {
        mDisplayName = displayName;
        loginText.setText(displayName);
    }

    @Override
    public void setLoginHistoryExposureState(@Nullable ObservableBoolean loginHistoryExposureState) {
        mLoginHistoryExposureState = loginHistoryExposureState;
        updateRegistration(0, loginHistoryExposureState);
        executeBindings();
    }

    @Override
    public void setLoginHistoryVisibility(int loginHistoryVisibility) {
        mLoginHistoryVisibility = loginHistoryVisibility;
        loginHistoryLayout.setVisibility(loginHistoryVisibility);
        tvDeleteLoginHistory.setVisibility(loginHistoryVisibility);
        btnDeleteLoginHistory.setVisibility(loginHistoryVisibility);
    }

    @Override
    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    @Override
    public void setNpaCode(@Nullable Spanned npaCode) {
        mNpaCode = npaCode;
        tvUserNPACode.setText(npaCode);
    }

    @Override
    public void setOnClickListener(@Nullable NUIClickListener onClickListener) {
        mOnClickListener = onClickListener;
        for (View view : new View[] {closeBtn, btnDeleteLoginHistory, switchLoginHistoryExposure, btHint, tvUserNPACode}) {
            view.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setOrientation(@Nullable ObservableInt orientation) {
        mOrientation = orientation;
    }

    @Override
    public void setProgressVisibility(int progressVisibility) {
        mProgressVisibility = progressVisibility;
        clProgress.setVisibility(progressVisibility);
    }

    @Override
    public void setTitle(@Nullable String title) {
        mTitle = title;
        tvTitle.setText(title);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return localFieldId == 0;
    }

    @Override
    protected void executeBindings() {
        if (mLoginHistoryExposureState != null) {
            switchLoginHistoryExposure.setChecked(mLoginHistoryExposureState.get());
        }
    }
}

/*
 * Hosts NXPDatePickerView in a dialog and passes a confirmed year and month to a caller-set
 * listener before dismissing. Cancel from the view only dismisses; the caller's onCancel is
 * reached through dispatchResultOnTeardown, and the listener is cleared before each call, so at
 * most one callback fires.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPDatePickerView;

/**
 * Deprecated dialog wrapper around the year/month picker view.
 */
@Deprecated
public class NXPDatePickerDialog extends NPDialogBase {
    public static final String TAG = "NXPDatePickerDialog";

    /**
     * Caller's listener, which uses the same interface as the view's own listener; it is cleared
     * on first dispatch.
     */
    private NXPDatePickerView.NXPDatePcikerListener datePickerListener;

    public static NXPDatePickerDialog newInstance(Activity activity) {
        NXPDatePickerDialog dialog = new NXPDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPDatePickerView view = (NXPDatePickerView) inflater.inflate(R.layout.nxp_date_picker_view, container, false);
        view.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                // Confirm is dispatched before dismiss, so the teardown's dispatchCancel finds a
                // null listener and does not also report a cancel.
                dispatchConfirm(year, month);
                NXPDatePickerDialog.this.dismiss();
            }

            @Override
            public void onCancel() {
                // Does not call the caller here; dispatchCancel is invoked only from
                // dispatchResultOnTeardown.
                NXPDatePickerDialog.this.dismiss();
            }
        });
        return view;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        dispatchCancel();
    }

    /**
     * Saves and nulls the listener before calling it, so confirm and cancel cannot both reach the
     * caller.
     */
    private void dispatchConfirm(int year, int month) {
        if (datePickerListener == null) return;
        final NXPDatePickerView.NXPDatePcikerListener saved = this.datePickerListener;
        this.datePickerListener = null;
        saved.onConfirm(year, month);
    }

    private void dispatchCancel() {
        if (datePickerListener == null) return;
        final NXPDatePickerView.NXPDatePcikerListener saved = datePickerListener;
        datePickerListener = null;
        saved.onCancel();
    }

    /**
     * Back only dismisses, leaving any cancel report to the teardown path.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }


    public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener listener) {
        this.datePickerListener = listener;
    }

}

/*
 * Shows the year-and-month picker view as a dialog and passes its result to one listener. Confirm
 * delivers the year and month and then dismisses, while close, back and any other teardown dismiss
 * and end up reporting a cancel. Each dispatch clears the listener before calling it, so a
 * listener gets at most one callback per setting.
 */
package com.callalin.platform.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;

/**
 *  월 까지만 선택하는 date picker dialog 입니다.
 */
public class NUIDatePickerDialog extends NUIDialogBase {
    public static final String TAG = "NUIDatePickerDialog";

    private NUIDatePickerView.NXPDatePickerListener datePickerListener;

    public static NUIDatePickerDialog newInstance(Activity activity) {
        NUIDatePickerDialog dialog = new NUIDatePickerDialog();
        Bundle arg = new Bundle();
        // The dialog's theme is passed in its arguments, taken from the activity through
        // getToyDefaultTheme.
        arg.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(arg);
        return dialog;
    }

    /**
     * Clears the field before calling, so a later teardown finds no listener and cannot send a
     * second result.
     */
    private void dispatchCancel() {
        if (datePickerListener == null) {
            return;
        }

        NUIDatePickerView.NXPDatePickerListener listener = datePickerListener;
        datePickerListener = null;
        listener.onCancel();
    }

    private void dispatchConfirm(int yearValue, int monthValue) {
        if (datePickerListener == null) {
            return;
        }

        NUIDatePickerView.NXPDatePickerListener listener = datePickerListener;
        datePickerListener = null;
        listener.onConfirm(yearValue, monthValue);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NUIDatePickerView view = (NUIDatePickerView) inflater.inflate(R.layout.nui_date_picker_view, container, false);
        // Confirm dispatches before dismissing so that the teardown cancel finds the listener
        // already gone. Cancel only dismisses and relies on the teardown to report it.
        view.setOnDatePickerListener(new NUIDatePickerView.NXPDatePickerListener() {
            @Override
            public void onConfirm(int yearValue, int monthValue) {
                dispatchConfirm(yearValue, monthValue);
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Called by the base dialog on teardown; it becomes a cancel only if no confirm has already
     * taken the listener.
     */
    @Override
    protected void dispatchResultOnTeardown() {
        dispatchCancel();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * datePicker result listener 를 설정합니다.
     * @param listener {@link NUIDatePickerView.NXPDatePickerListener}
     */
    public void setDatePickerListener(NUIDatePickerView.NXPDatePickerListener listener) {
        datePickerListener = listener;
    }
}

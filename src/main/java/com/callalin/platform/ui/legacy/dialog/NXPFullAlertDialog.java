/*
 * A full-screen variant of NUIAlertDialog that uses the fullscreen theme by default. It inflates
 * an NXPFullAlertView and wires its positive, negative and close buttons so each one first runs
 * the matching listener from the base class, if any is set, and then dismisses the dialog.
 * onCreate stretches the window to fill the screen.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.view.NXPFullAlertView;

/**
 * 전체화면 얼럿창입니다.
 */
public class NXPFullAlertDialog extends NUIAlertDialog {

    public NXPFullAlertDialog(Context context) {
        this(context, R.style.ToyDialogThemeFullScreen);
    }
    
    protected NXPFullAlertDialog(Context context, int theme) {
        super(context, theme);

        // Called from the constructor, so an overriding createAlertView runs before any subclass
        // fields are initialized.
        setAlertView(createAlertView(getContext()));
    }

    protected NXPFullAlertView createAlertView(Context context) {
        // The cast requires the layout's root to be an NXPFullAlertView, or a ClassCastException
        // is thrown.
        NXPFullAlertView alertView = (NXPFullAlertView) View.inflate(context, R.layout.nui_alert_dialog_full, null);

        alertView.setPositiveButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // The listener is looked up at click time, so listeners set after construction
                // still take effect.
                if (getPositiveBtnClickListener() != null) {
                    getPositiveBtnClickListener().onClick(v);
                }
                NXPFullAlertDialog.this.dismiss();
            }
        });

        alertView.setNegativeButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                if (getNegativeBtnClickListener() != null) {
                    getNegativeBtnClickListener().onClick(v);
                }
                NXPFullAlertDialog.this.dismiss();
            }
        });

        alertView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                if (getCancelListener() != null) {
                    // The close button reports a cancel to the cancel listener, and dismisses
                    // whether or not a listener is set.
                    getCancelListener().onCancel(NXPFullAlertDialog.this);
                }
                NXPFullAlertDialog.this.dismiss();
            }
        });
        return alertView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Set after super.onCreate so the full-screen size is applied once the window has been
            // set up.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}

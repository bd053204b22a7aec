/*
 * A blocking loading indicator that tracks its shown state in its own flag instead of the
 * window's, and posts its show and dismiss calls to the UI thread. The flag is set before the
 * post, so isShowing reports true right after show even though the window appears later. The
 * posted show clears the flag again if the owner is finishing. Back press cancels only after
 * setCancelable(true).
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;

@Deprecated
public class NPLoadingDialog extends NXDialog {
    
    private boolean isShow = false;
    private boolean isCancelable = false;
    
    public NPLoadingDialog(Activity ownerActivity) {
        super(ownerActivity, NPDialogBase.getToyDefaultTheme(ownerActivity));
        setOwnerActivity(ownerActivity);
    }
    
    public NPLoadingDialog(Activity ownerActivity, int theme) {
        super(ownerActivity, theme);
        setOwnerActivity(ownerActivity);
    }
    
    @Override
    public void dismiss() {
        isShow = false;
        // The flag is already cleared, so a finishing owner skips the real dismiss but still reads
        // as not showing.
        if (getOwnerActivity().isFinishing()) {
            return;
        }
        NXActivityUtil.runOnUiThread(() -> {
            super.dismiss();
        });
    }
    
    @Override
    public boolean isShowing() {
        return isShow;
    }
    
    @Override
    public void onBackPressed() {
        // Back press is ignored by default; setCancelable keeps this flag in step with the
        // superclass setting.
        if (isCancelable) {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not cancel the dialog, and the progress layout is centered in the
        // window.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nx_progressbar_big_style);
        setGravity(Gravity.CENTER);
    }
    
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        isCancelable = flag;
    }
    
    /**
     * ProgressBar가 나타나는 위치를 Gravity로 설정함
     */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
    
    @Override
    public void show() {
        isShow = true;
        NXActivityUtil.runOnUiThread(() -> {
            if (getOwnerActivity().isFinishing()) {
                isShow = false;
                return;
            }
            super.show();
        });
    }
}

/*
 * Runs WebView-based dialogs either as a real Dialog or embedded in the activity's view tree, with
 * one lifecycle for both. onCreateDialog, or onCreateView in embedded mode, calls initBaseFields
 * to set up the application context, a loading dialog and, if configured, a WebView, and then
 * leaves layout to the subclass's createView. Progress show and hide calls go to the embedded
 * progress view or to the NPLoadingDialog, depending on the mode. onDestroy calls
 * dispatchResultOnTeardown at most once. dismiss destroys the WebView first and then hands off to
 * a delegate or dismisses allowing state loss.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.platform.ui.R;

/***
 * 다이얼로그의 기반이 되는 추상 다이얼로그 클래스.
 */
@Deprecated
public abstract class NPDialogBase extends NXPDialogFragment {
    public static final String TAG = "NPDialogBase";
    /**
     * Set from the owner activity in initBaseFields, so it stays null until onCreateDialog or the
     * embedded onCreateView has run.
     */
    public Context applicationContext;
    @Nullable
    protected NPLoadingDialog progressDialog;
    @Nullable
    protected WebView webView;
    @Nullable
    protected View backButton;
    @Nullable
    protected View closeButton;
    /**
     * When set, dismiss calls this instead of dismissing the fragment.
     */
    private NPDialogDismissDelegate dismissDelegate;
    /**
     * Read from config in initBaseFields; it gates the timer pause and resume in onPause and
     * onResume.
     */
    private boolean enableWebViewTimer;
    /**
     * Ensures dispatchResultOnTeardown runs at most once per instance, even if onDestroy is
     * reached again.
     */
    private boolean didDispatchResultOnTeardown = false;
    
    public static int getToyDefaultTheme(Activity ownerActivity){
        int flag = ownerActivity.getWindow().getAttributes().flags;
        // Masks the owner window's flags with FLAG_FULLSCREEN; the result equals the flag only
        // when the owner is fullscreen, which selects the fullscreen dialog theme.
        int fullScreentheme = flag & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if(fullScreentheme == WindowManager.LayoutParams.FLAG_FULLSCREEN){
            return R.style.ToyDialogThemeFullScreen;
        } else {
            return R.style.ToyDialogTheme;
        }
    }
    
    /**
     * Hook that onActivityCreated calls only after the dialog, or the embedded view, has actually
     * been created.
     */
    protected void activityCreated() {
    }
    
    /**
     * 백버튼이 있을때만 쓰입니다.
     *
     * @param mWebView - 사용중인 웹뷰
     */
    public void checkCanGoBack(WebView mWebView) {
        if (backButton == null) {
            return;
        }
        
        if (mWebView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
            // history.
            backButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * In embedded mode the inflater already carries the dialog theme, and the returned view is
     * attached under the embedded root.
     */
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);
    
    @Override
    public void dismiss() {
        // The WebView is destroyed before the delegate runs, so a delegate must not use webView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        
        if (dismissDelegate != null) {
            dismissDelegate.dismiss();
        } else {
            // Allowing state loss lets dismiss work even after the owner has saved its instance
            // state.
            super.dismissAllowingStateLoss();
        }
    }
    
    protected void dismissProgressDialog() {
        if (isEmbeddedMode()) {
            setEmbeddedProgressVisible(false);
            return;
        }
        if (progressDialog == null) {
            ToyLog.d("progressDialog is null.");
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    protected void dispatchResultOnTeardown() {
    }
    
    protected Handler getMainHandler() {
        return NXActivityUtil.getMainHandler();
    }
    
    private void initBaseFields(Activity activity) {
        if (activity != null) {
            applicationContext = activity.getApplicationContext();
            // An existing loading dialog is kept, so repeated calls do not create a second one.
            if (progressDialog == null) {
                progressDialog = new NPLoadingDialog(activity, getToyDefaultTheme(activity));
            }
            
            NXPApplicationConfigManager appConfigMgr = NXPApplicationConfigManager.getInstance();
            enableWebViewTimer = appConfigMgr.getWebViewTimerEnabled();
            if (webView == null) {
                if (enableWebViewTimer) {
                    webView = new WebView(activity);
                }
            }
            
            // This setting is static and process-wide, so it affects every WebView in the app, not
            // only this dialog's.
            if (NXPackageUtil.isToyControllerAppInstalled(activity.getPackageManager())) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }
    
    protected boolean isNotRunningActivity() {
        Activity ownerActivity = getActivity();
        // A fragment with no attached activity counts as not running.
        if (ownerActivity == null) {
            return true;
        }
        
        return ownerActivity.isFinishing() || ownerActivity.isDestroyed();
    }
    
    protected boolean isRunningActivity() {
        return !isNotRunningActivity();
    }
    
    protected boolean isShowingProgressDialog() {
        if (isEmbeddedMode()) {
            return isEmbeddedProgressVisible();
        }
        if (progressDialog == null) {
            return false;
        }
        return progressDialog.isShowing();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // A null view or dialog means creation was refused (see onCreateDialog), so the fragment
        // dismisses itself and skips the activityCreated hook.
        if (isEmbeddedMode()) {
            if (getView() == null) {
                dismiss();
                return;
            }
        } else {
            if (getDialog() == null) {
                dismiss();
                return;
            }
        }
        activityCreated();
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ToyLog.dd("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + this);
        // After a state restore, or while the owner is finishing, dialog mode is turned off and no
        // Dialog is built. The embedded onCreateView then also returns null, and onActivityCreated
        // dismisses the fragment.
        if (savedInstanceState != null || isNotRunningActivity()) {
            setShowsDialog(false);
            return null;
        }
        
        Activity ownerActivity = getActivity();
        initBaseFields(ownerActivity);
        // The superclass dialog routes back and close keys to onBackPressed.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return dialog;
        }
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        
        return dialog;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + this);
        if (!isEmbeddedMode()) {
            Dialog dialog = getDialog();
            if (dialog == null) {
                return null;
            }
            return createView(inflater, container);
        } else {
            // Applies the same restore and finishing rule as onCreateDialog, so a recreated
            // embedded fragment produces no view.
            if (savedInstanceState != null || isNotRunningActivity()) {
                return null;
            }
            initBaseFields(getActivity());
            // Order matters: the root must exist before content is attached, and
            // finishEmbeddedRootView returns that root as the fragment's view.
            ensureEmbeddedRootView();
            inflater = applyDialogTheme(inflater);
            View contentView = createView(inflater, container);
            attachEmbeddedContentView(contentView);
            return finishEmbeddedRootView();
        }
    }
    
    @Override
    public void onDestroy() {
        if (!didDispatchResultOnTeardown) {
            didDispatchResultOnTeardown = true;
            dispatchResultOnTeardown();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
        if (webView != null && enableWebViewTimer) {
            webView.pauseTimers();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && enableWebViewTimer) {
            webView.resumeTimers();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        Dialog dialog = getDialog();
        if (dialog == null) {
            // Embedded mode has no Dialog to size, so the only work here is dismissing when the
            // owner is going away.
            if (isEmbeddedMode() && isNotRunningActivity()) {
                dismiss();
            }
            return;
        }
        
        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        if (isNotRunningActivity()) {
            dialog.dismiss();
        }
    }
    
    protected void runOnUiThread(@NonNull Runnable action) {
        NXActivityUtil.runOnUiThread(action);
    }
    
    public void setDismissDelegate(NPDialogDismissDelegate dismissDelegate) {
        this.dismissDelegate = dismissDelegate;
    }
    
    protected void showProgressDialog() {
        if (isEmbeddedMode()) {
            setEmbeddedProgressVisible(true);
            return;
        }
        if (progressDialog == null) {
            ToyLog.d("progressDialog is null.");
            return;
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }
    
    public interface NPDialogDismissDelegate {
        void dismiss();
    }
}

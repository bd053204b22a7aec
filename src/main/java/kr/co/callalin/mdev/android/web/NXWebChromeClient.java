package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WebChromeClient of the legacy web dialogs: a page's window.close goes to the delegate, and
 * its JS alert and confirm are shown as alert dialogs over the activity.
 */
public class NXWebChromeClient extends WebChromeClient {
    public interface NXWebChromeClientDelegate {
        void closeWindow();
    }

    /** Tells whether the dialog holding the web view is already gone, so no alert is shown. */
    public interface NXWebChromeClientContainerChecker {
        boolean didDismiss();
    }

    private final WeakReference<Activity> activityRef;
    private final NXWebChromeClientDelegate delegate;
    private final List<NUIAlertDialog> alertDialogs = new CopyOnWriteArrayList<>();

    public NXWebChromeClient(Activity activity, NXWebChromeClientDelegate delegate) {
        this.activityRef = new WeakReference<>(activity);
        this.delegate = delegate;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null) {
            delegate.closeWindow();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        NUIAlertDialog dialog = createDialog(message);
        if (dialog == null) {
            result.confirm();
            return true;
        }
        dialog.setPositiveButton(localizedString(R.string.confirm), v -> result.confirm());
        dialog.setOnCancelListener(d -> result.confirm());
        show(dialog);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        NUIAlertDialog dialog = createDialog(message);
        if (dialog == null) {
            result.cancel();
            return true;
        }
        dialog.setPositiveButton(localizedString(R.string.yes), v -> result.confirm());
        dialog.setNegativeButton(localizedString(R.string.no), v -> result.cancel());
        dialog.setOnCancelListener(d -> result.cancel());
        show(dialog);
        return true;
    }

    public void closeAllAlertDialogs() {
        for (NUIAlertDialog dialog : alertDialogs) {
            dialog.dismiss();
        }
        alertDialogs.clear();
    }

    /** Null when the activity is gone or the dialog holding the page was dismissed. */
    private NUIAlertDialog createDialog(String message) {
        Activity activity = activityRef.get();
        if (activity == null || !NXActivityUtil.isRunningActivity(activity)) {
            return null;
        }
        if (delegate instanceof NXWebChromeClientContainerChecker && ((NXWebChromeClientContainerChecker) delegate).didDismiss()) {
            return null;
        }
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message == null ? "" : message);
        return dialog;
    }

    private void show(NUIAlertDialog dialog) {
        dialog.create();
        dialog.show();
        alertDialogs.add(dialog);
    }

    private String localizedString(int resId) {
        Activity activity = activityRef.get();
        return activity == null ? "" : NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(resId);
    }
}
